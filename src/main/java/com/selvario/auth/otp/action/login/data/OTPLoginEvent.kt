/*
 * Two events: an edited OTP string, and a payload-free login request.
 */
package com.selvario.auth.otp.action.login.data

sealed class OTPLoginEvent {
    data class UpdateOTP(val otp: String) : OTPLoginEvent()
    data object HitLogin : OTPLoginEvent()
}
