package com.midalio.auth.otp.data

import com.selvario.components.text.model.TextSegment

/**
 * Shown once the countdown ends; only the second segment is the link that sends the OTP again.
 */
val resendOTP = listOf(
    TextSegment("Didn't receive the code? "),
    TextSegment("Resend OTP", isClickable = true)
)
