/*
 * Follows a newly registered student's dashboard. The profile form shows until it is submitted,
 * and a refresh then drops it. The live test opens its instructions as JSON, and the reviews
 * section lists a known reviewer. State changes go through the view model directly, with waits on
 * its flags before each check.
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
import com.selvario.models.content.TestInformationData
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.serialization.json.Json

@OptIn(ExperimentalTestApi::class)
class DashboardPartsTest {
    @Test
    fun `the dashboard asks for the profile form until answered, opens the live test and shows reviews`() = runComposeUiTest {
        StandInApp.signIn(StandInApp.register("Gita Magar"))
        val vm = StandInApp.viewModel<DashboardViewModel>()
        val opened = mutableListOf<String>()
        setContent { DashboardScreen(goTestInstructionScreen = { opened += it }, viewModel = vm) }
        // The form is asked for only once loading ends.
        waitUntil(timeoutMillis = 10_000) { !vm.commonUiState.value.isUiLoading }
        onNodeWithText("Tell us about yourself").assertExists()

        vm.onUniversityChanged("Tribhuwan University"); vm.onCollegeChanged("Nepal Law Campus, Kathmandu")
        vm.onPassedYearChanged("Not completed yet"); vm.submitData()
        // Submitting closes the dialog. A refresh then reloads the dashboard, after which the form
        // must be gone.
        waitUntil(timeoutMillis = 10_000) { !vm.shouldShowDialog.value }
        vm.hitOnRefresh()
        waitUntil(timeoutMillis = 10_000) { !vm.commonUiState.value.isRefreshing }
        onNodeWithText("Tell us about yourself").assertDoesNotExist()

        onNodeWithText("Weekly live test").performClick()
        // The callback received exactly one JSON string, which is decoded to check the test's id.
        assertEquals("test-live", Json.decodeFromString(TestInformationData.serializer(), opened.single()).testId)
        onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("Studyhall Success Stories"))
        onNodeWithText("Anita Gurung").assertExists()
    }
}
