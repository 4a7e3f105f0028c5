/*
 * Signs in a student who owns the full law package, so the dashboard lists two meetings: the first
 * is live and the second is not. Requesting a signature for the meeting that is not live must
 * produce an error and no join data. For the live meeting, the signature must equal what the
 * server's own signMeeting computes, and the join URL must be built from the server base.
 */
package com.selvario.home.dashboard

import com.selvario.StandInApp
import com.selvario.home.dashboard.viewmodel.DashboardViewModel
import com.selvario.StandInApp.await
import standin.server.signMeeting
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

/** Joining a live class: the dashboard asks for the meeting's signature and gets the join address. */
class LiveClassJoinTest {
    /**
     * The init block runs for each test instance, so every test starts with a fresh student who
     * owns the package.
     */
    init {
        // A student of both packages sees the class on now and the one tomorrow.
        StandInApp.register("Sita Rai").also {
            StandInApp.signIn(it)
            StandInApp.server.markBought(StandInApp.server.state.studentByMobile("+977", it)!!.id, "pkg-law-full")
        }
    }

    @Test
    fun onlyALiveClassIsSignedAndItsAddressCarriesTheMeetingIdAndPassword() {
        val vm = StandInApp.viewModel<DashboardViewModel>()
        await("zoomMeetingsResult") { vm.zoomMeetingsResult.value.isNotEmpty() }
        // The destructuring needs at least two meetings, in the order the server sends them: the
        // live one first.
        val (live, later) = vm.zoomMeetingsResult.value
        assertEquals(true to false, live.isLive to later.isLive)

        vm.generateMeetingSignature(later.meetingId!!, later.meetingPassword!!)
        await("error") { vm.commonUiState.value.error != null }
        assertEquals("This class is not live now.", vm.commonUiState.value.error)
        assertNull(vm.currentLiveGoData.value)

        vm.generateMeetingSignature(live.meetingId!!, live.meetingPassword!!)
        await("currentLiveGoData") { vm.currentLiveGoData.value != null }
        // Signing the same id and password again must give the same value, or this comparison
        // would fail.
        val signature = StandInApp.server.signMeeting(live.meetingId!!, live.meetingPassword!!)
        val join = vm.currentLiveGoData.value!!
        assertEquals(signature, join.signature)
        // No slash is added after base, so the expected URL assumes base already ends with one.
        assertEquals(
            "${StandInApp.server.base}live/join?mtId=${live.meetingId}&mtpwd=${live.meetingPassword}&signature=$signature",
            join.redirectUrl
        )
    }
}
