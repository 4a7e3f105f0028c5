/*
 * A single payload-free event, which OTPViewModel.onEvent handles by resending the code.
 */
package com.selvario.auth.otp.data

sealed class OTPEvent {
    data object ResendOTP : OTPEvent()
}
