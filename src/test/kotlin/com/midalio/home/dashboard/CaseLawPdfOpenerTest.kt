/*
 * Checks how a case law reaches the PDF reader in two ways. The first is from a suggested item on
 * the dashboard, with the server's base joined to its laws path. The second is through
 * CaseLawPdfOpener called directly, which cuts the title to forty characters and passes an empty
 * link when there is none.
 */
package com.midalio.home.dashboard

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.runComposeUiTest
import com.selvario.StandInApp
import com.selvario.home.dashboard.viewmodel.DashboardViewModel
import com.selvario.models.content.CaseLawResponse
import com.selvario.models.home.UserProfileUpdateRequest
import kotlin.test.Test
import kotlin.test.assertEquals

@OptIn(ExperimentalTestApi::class)
class CaseLawPdfOpenerTest {
    @Test
    fun `a suggested case law on the dashboard opens its laws in the PDF reader`() = runComposeUiTest {
        // A student who has answered the profile form: it does not cover the dashboard.
        val id = StandInApp.signIn()
        StandInApp.server.state.change { students.first { it.id == id }.profile = UserProfileUpdateRequest() }
        val opened = mutableListOf<Pair<String, String>>()
        val vm = StandInApp.koin.get<DashboardViewModel>()
        setContent { DashboardScreen(goPDFScreen = { name, url -> opened += name to url }, viewModel = vm) }
        // Waits until the suggestions have loaded and the loading state has cleared before
        // scrolling.
        waitUntil(timeoutMillis = 10_000) { !vm.suggestedCaseLawResponse.value.isNullOrEmpty() && !vm.commonUiState.value.isUiLoading }
        // Scrolls the first scrollable container until the section shows, since it can lie below
        // the fold.
        onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("Laws and Journals"))
        onNodeWithText("Laws and Journals").assertExists()
        onNodeWithText("Right to information").performClick()
        // The reader was called once, with the title and the laws path joined to the server's
        // base.
        assertEquals(listOf("Right to information" to "${StandInApp.server.base}pdf/law/law-const-2.pdf"), opened)
    }

    @Test
    fun `a long title reaches the reader cut to forty characters`() {
        val opened = mutableListOf<String>()
        val title = "Constitutional bench ruling on the right to information"
        // Builds the opener and invokes it at once; the title here runs past forty characters.
        CaseLawPdfOpener({ name, _ -> opened += name }, CaseLawResponse(title = title, laws = "/laws/rti.pdf"))()
        assertEquals(listOf(title.take(40)), opened)
        // One without a laws link reaches the reader with an empty one.
        CaseLawPdfOpener({ name, url -> opened += "$name:$url" }, CaseLawResponse(title = "Notice"))()
        assertEquals("Notice:", opened.last())
    }
}
