package com.selvario.home.dashboard

import com.selvario.home.HomeHarness
import com.selvario.home.dashboard.viewmodel.DashboardViewModel
import com.selvario.home.eventually
import standin.server.signMeeting
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

/** Joining a live class: the dashboard asks for the meeting's signature and gets the join address. */
class LiveClassJoinTest {
    init {
        // A student of both packages sees the class on now and the one tomorrow.
        HomeHarness.register("Sita Rai").also {
            HomeHarness.signIn(it)
            HomeHarness.server.markBought(HomeHarness.studentId(it), "pkg-law-full")
        }
    }

    @Test
    fun onlyALiveClassIsSignedAndItsAddressCarriesTheMeetingIdAndPassword() {
        val vm = HomeHarness.viewModel<DashboardViewModel>()
        eventually { vm.zoomMeetingsResult.value.isNotEmpty() }
        val (live, later) = vm.zoomMeetingsResult.value
        assertEquals(true to false, live.isLive to later.isLive)

        vm.generateMeetingSignature(later.meetingId!!, later.meetingPassword!!)
        eventually { vm.commonUiState.value.error != null }
        assertEquals("This class is not live now.", vm.commonUiState.value.error)
        assertNull(vm.currentLiveGoData.value)

        vm.generateMeetingSignature(live.meetingId!!, live.meetingPassword!!)
        eventually { vm.currentLiveGoData.value != null }
        val signature = HomeHarness.server.signMeeting(live.meetingId!!, live.meetingPassword!!)
        val join = vm.currentLiveGoData.value!!
        assertEquals(signature, join.signature)
        assertEquals(
            "${HomeHarness.server.base}live/join?mtId=${live.meetingId}&mtpwd=${live.meetingPassword}&signature=$signature",
            join.redirectUrl
        )
    }
}
