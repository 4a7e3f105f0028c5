/*
 * Checks the dashboard view model in two ways: the home sections load for the signed-in student,
 * and the data form dialog closes only when the server accepts the submission. The form test sets
 * fields through the onXChanged setters and then calls submitData. It reads the stored profile
 * straight from the server state rather than from the view model.
 */
package com.selvario.home.dashboard

import com.selvario.StandInApp
import com.selvario.home.dashboard.viewmodel.DashboardViewModel
import com.selvario.StandInApp.await
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class DashboardViewModelTest {
    private val mobile = StandInApp.register("Maya Rai").also { StandInApp.signIn(it) }

    @Test
    fun dashboardLoadsTheSignedInStudentsHomePage() {
        val vm = StandInApp.viewModel<DashboardViewModel>()
        // This is asserted before any await, so the loading flag must already be true when
        // construction returns.
        assertTrue(vm.commonUiState.value.isUiLoading)

        // fullName is awaited as well as the loading flag, because the name can arrive separately
        // from the flag.
        await("loading") { !vm.commonUiState.value.isUiLoading && vm.fullName.value != null }
        assertNull(vm.commonUiState.value.error)
        assertEquals("Maya Rai", vm.fullName.value)
        assertEquals(listOf("Law Entrance", "Civil Service"), vm.categoriesWithCourses.value?.map { it.title })
        assertEquals(listOf("Law Entrance Complete"), vm.bannerResponse.value?.map { it.title })
        assertEquals(listOf("Weekly live test"), vm.liveTestsResult.value.map { it.title })
        assertEquals(listOf("Constitution live class"), vm.zoomMeetingsResult.value.map { it.topic })
        assertEquals(listOf("Live test", "Welcome"), vm.noticeBoardResponse.value?.map { it.title })
        assertTrue(vm.suggestedVideos.value.orEmpty().isNotEmpty())
    }

    @Test
    fun theDataFormClosesOnlyWhenTheServiceTakesIt() {
        val vm = StandInApp.viewModel<DashboardViewModel>()
        await("loading") { !vm.commonUiState.value.isUiLoading }
        // The test opens the dialog itself by setting the flag directly.
        vm.shouldShowDialog.value = true

        // The service refuses a form without a university: the dialog stays and says why.
        vm.onCollegeChanged("Nepal Law Campus, Kathmandu")
        vm.onPassedYearChanged("2080")
        vm.onRollNumberChanged("1234")
        // University is still blank here, so the server refuses the form and sends its message
        // back as the error.
        vm.submitData()
        await("error") { vm.commonUiState.value.error != null }
        assertEquals("University and college are required.", vm.commonUiState.value.error)
        assertTrue(vm.shouldShowDialog.value)
        // A refusal resets the submit button's loading flag while the dialog stays open.
        assertFalse(vm.loadSubmitDataButton.value)

        // The error is cleared so the old message does not linger on the form.
        vm.clearError()
        vm.onUniversityChanged("Tribhuwan University")
        vm.submitData()
        await("shouldShowDialog") { !vm.shouldShowDialog.value }
        val saved = StandInApp.server.state.studentByMobile("+977", mobile)!!.profile!!
        // The stored roll number is not the raw "1234" typed into the field, so the submission
        // composes it from more than that one field.
        assertEquals("33-2082-1234", saved.rollNumber)
        assertEquals("Tribhuwan University", saved.university)

        // A student who has not finished sends no roll number.
        vm.shouldShowDialog.value = true
        // This passed-year choice makes the server store a null roll number, even though the roll
        // field still holds "1234".
        vm.onPassedYearChanged("Not completed yet")
        vm.submitData()
        await("shouldShowDialog") { !vm.shouldShowDialog.value }
        assertNull(StandInApp.server.state.studentByMobile("+977", mobile)!!.profile!!.rollNumber)
    }
}
