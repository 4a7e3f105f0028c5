/*
 * Drives the create-password screen's view model through its events. The first test feeds bad
 * password pairs and reads each validation message from commonUiState. The second walks the whole
 * forgot-password path: number check, OTP verification in reset mode, the new password, then a
 * fresh password login with it. StandInApp builds each view model from route arguments. The OTP
 * that LoginViewModel accepted is handed on to CreatePasswordViewModel, so the steps must run in
 * this order.
 */
package com.selvario.auth.createpassword

import com.selvario.StandInApp
import com.selvario.authTest
import com.selvario.navigation
import com.selvario.auth.createpassword.viewmodel.CreatePasswordViewModel
import com.selvario.auth.login.data.LoginEvent
import com.selvario.auth.login.viewmodel.NumberCheckViewModel
import com.selvario.auth.otp.action.login.data.OTPLoginEvent
import com.selvario.auth.otp.action.login.viewmodel.LoginViewModel
import com.selvario.auth.otp.viewmodel.OTPViewModel
import com.selvario.auth.signup.data.SignUpEvent
import com.selvario.common.handler.event.CommonNavigationEvent
import kotlinx.coroutines.flow.first
import kotlin.test.Test
import kotlin.test.assertEquals

class CreatePasswordViewModelTest {
    /**
     * Route arguments as the screen receives them. otp is nullable, but both tests here pass a
     * code.
     */
    private fun viewModel(phone: String, otp: String?) =
        StandInApp.viewModelWith<CreatePasswordViewModel>("dialCode" to "+977", "phoneNumber" to phone, "otp" to otp)

    @Test
    fun aNewPasswordMustBeLongEnoughAndConfirmed() = authTest {
        val vm = viewModel("9800000061", "123456")
        // Each triple sets both fields afresh, so no value leaks in from the case before. The
        // cases are empty password, under 8 characters, missing confirmation, then a mismatch.
        for ((password, confirm, message) in listOf(
            Triple("", "", "Please enter password"),
            Triple("short", "short", "Password must be at least 8 characters"),
            Triple("secret123", "", "Please enter confirm password"),
            Triple("secret123", "secret321", "Password and confirm password does not match"),
        )) {
            vm.onEvent(SignUpEvent.UpdatePassword(password))
            vm.onEvent(SignUpEvent.UpdateConfirmPassword(confirm))
            vm.onEvent(SignUpEvent.HitSignUp)
            // first suspends until an error is present, so it returns the message this HitSignUp
            // produced. clearError follows so that the next case waits for its own message rather
            // than reading this one again.
            assertEquals(message, vm.commonUiState.first { it.errorMessage != null }.errorMessage)
            vm.clearError()
        }
    }

    @Test
    fun forgotPasswordThroughTheOtpSetsANewPasswordThatLogsIn() = authTest {
        // The account must already exist with an old password. Then the final login proves the
        // reset stored the new one.
        StandInApp.student("9800000062", "old-secret1")
        val forgot = StandInApp.viewModel<NumberCheckViewModel>()
        forgot.onEvent(LoginEvent.UpdatePhoneNumber("9800000062"))
        // On a known number, ForgotPassword is expected to yield NavigateUp.
        assertEquals(CommonNavigationEvent.NavigateUp, navigation(forgot.responseEvent, forgot.commonUiState) { forgot.onEvent(LoginEvent.ForgotPassword) })

        // Both OTP view models share these arguments, with isFromResetPassword true. The
        // OTPViewModel is created but not kept; it only has to exist before StandInApp.otp reads
        // the code for this number.
        val route = arrayOf("phoneNumber" to "9800000062", "isFromResetPassword" to true)
        StandInApp.viewModelWith<OTPViewModel>(*route)
        val otpLogin = StandInApp.viewModelWith<LoginViewModel>(*route)
        otpLogin.onEvent(OTPLoginEvent.UpdateOTP(StandInApp.otp("9800000062")))
        // In reset mode a verified code is expected to yield NavigateUpThird, unlike the
        // NavigateUp and NavigateUpDirect of the other flows.
        assertEquals(CommonNavigationEvent.NavigateUpThird, navigation(otpLogin.responseEvent, otpLogin.commonUiState) { otpLogin.onEvent(OTPLoginEvent.HitLogin) })

        // otpLogin.otp carries the code that was just verified, so the new password is set under
        // that code.
        val vm = viewModel("9800000062", otpLogin.otp)
        vm.onEvent(SignUpEvent.UpdatePassword("new-secret1"))
        vm.onEvent(SignUpEvent.UpdateConfirmPassword("new-secret1"))
        assertEquals(CommonNavigationEvent.NavigateUp, navigation(vm.responseEvent, vm.commonUiState) { vm.onEvent(SignUpEvent.HitSignUp) })

        val login = StandInApp.viewModel<NumberCheckViewModel>()
        login.onEvent(LoginEvent.UpdatePhoneNumber("9800000062"))
        login.onEvent(LoginEvent.UpdatePassword("new-secret1"))
        // A login with the new password gives NavigateUpDirect, the same result as a normal
        // password login in the other tests.
        assertEquals(CommonNavigationEvent.NavigateUpDirect, navigation(login.responseEvent, login.commonUiState) { login.onEvent(LoginEvent.HitLogin) })
    }
}
