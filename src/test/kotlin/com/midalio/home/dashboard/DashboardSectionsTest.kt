/*
 * Checks that when the served catalogue offers nothing, the dashboard still greets the signed-in
 * student and draws none of its section headers.
 */
package com.midalio.home.dashboard

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.runComposeUiTest
import com.selvario.StandInApp
import com.selvario.home.dashboard.viewmodel.DashboardViewModel
import kotlin.test.Test
import standin.server.Catalogue

@OptIn(ExperimentalTestApi::class)
class DashboardSectionsTest {
    @Test
    fun `a service with nothing to offer leaves only the greeting on the dashboard`() = runComposeUiTest {
        // Must come before register, whose first use of StandInApp.server starts the server with
        // whatever catalogue is set then; later changes are not read.
        StandInApp.catalogue = Catalogue()
        StandInApp.signIn(StandInApp.register("Sita Thapa"))
        val vm = StandInApp.viewModel<DashboardViewModel>()
        setContent { DashboardScreen(viewModel = vm) }
        // Waiting for the name and for loading to end keeps the header checks below from passing
        // merely because nothing has loaded yet.
        waitUntil(timeoutMillis = 10_000) { vm.fullName.value != null && !vm.commonUiState.value.isUiLoading }
        onNodeWithText("Hi, Sita Thapa").assertExists()
        for (header in listOf("Courses", "Suggested Videos", "Laws and Journals", "Notice", "Live Test", "Live Class")) {
            onAllNodes(hasText(header, substring = true)).assertCountEquals(0)
        }
    }
}
