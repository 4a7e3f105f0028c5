/*
 * Checks OTPViewModel's resend countdown under the test's virtual time, and how LoginViewModel
 * settles a verified code. A new number goes on to registration, and a known one is logged in.
 * Each test creates an OTPViewModel for the number before reading its code with StandInApp.otp.
 * verify builds a fresh LoginViewModel on the same route every time.
 */
package com.selvario.auth.otp

import com.selvario.StandInApp
import com.selvario.authTest
import com.selvario.navigation
import com.selvario.auth.otp.action.login.data.OTPLoginEvent
import com.selvario.auth.otp.action.login.viewmodel.LoginViewModel
import com.selvario.auth.otp.data.OTPEvent
import com.selvario.auth.otp.viewmodel.OTPViewModel
import com.selvario.common.handler.event.CommonNavigationEvent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class OTPViewModelTest {
    /**
     * isFromResetPassword false keeps these tests on the sign-up and login path, not the password
     * reset.
     */
    private fun route(phone: String) = arrayOf("phoneNumber" to phone, "fullName" to "Ram Thapa", "isFromResetPassword" to false)

    private suspend fun TestScope.verify(phone: String, otp: String): CommonNavigationEvent {
        val login = StandInApp.viewModelWith<LoginViewModel>(*route(phone))
        login.onEvent(OTPLoginEvent.UpdateOTP(otp))
        return navigation(login.responseEvent, login.commonUiState) { login.onEvent(OTPLoginEvent.HitLogin) }
    }

    @Test
    fun resendIsOfferedOnlyAfterTheCountdownAndRestartsIt() = authTest {
        val vm = StandInApp.viewModelWith<OTPViewModel>(*route("9800000041"))
        // runCurrent runs the countdown's first step without moving the virtual clock, so it reads
        // 60.
        runCurrent()
        assertEquals(60L, vm.currentTime)
        // After 30.5 s the count shows 30. The extra half second keeps the check between ticks.
        advanceTimeBy(30_500)
        assertEquals(30L, vm.currentTime)
        assertFalse(vm.isFinished)
        // After 60.5 s in all, the 60-second count has run out, so isFinished turns true.
        advanceTimeBy(30_000)
        assertTrue(vm.isFinished)
        StandInApp.otp("9800000041") // the first code, replaced by the resend

        vm.onEvent(OTPEvent.ResendOTP)
        // After the resend the count is back at 60 and not finished, again before any time passes.
        runCurrent()
        assertEquals(60L, vm.currentTime)
        assertFalse(vm.isFinished)
        // Verifying with this second code shows the resend issued a code that is accepted.
        val second = StandInApp.otp("9800000041")
        // A new number goes on to registration.
        assertEquals(CommonNavigationEvent.NavigateUp, verify("9800000041", second))
    }

    @Test
    fun aKnownNumberIsLoggedInByItsOtp() = authTest {
        StandInApp.student("9800000042", "secret123")
        StandInApp.viewModelWith<OTPViewModel>(*route("9800000042"))
        // The known number, created first, gets NavigateUpDirect, where a new number gets
        // NavigateUp.
        assertEquals(CommonNavigationEvent.NavigateUpDirect, verify("9800000042", StandInApp.otp("9800000042")))
    }

    @Test
    fun aSendTheServerRefusesEndsTheCountdownWithItsError() = authTest {
        // No time is advanced, so the refused send alone stops the countdown and clears
        // currentTime to null.
        val vm = StandInApp.viewModelWith<OTPViewModel>(*route("98-bad"))
        val error = vm.commonUiState.first { it.errorMessage != null }.errorMessage
        assertEquals("Enter a valid mobile number.", error)
        assertTrue(vm.isFinished)
        assertNull(vm.currentTime)
    }
}
