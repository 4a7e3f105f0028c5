/*
 * Sealed set of events: three carry a new full name, phone number or password string; three
 * payload-free objects signal actions.
 */
package com.selvario.auth.login.data

sealed class LoginEvent {
    data class UpdateFullName(val fullName: String) : LoginEvent()
    data class UpdatePhoneNumber(val phoneNumber: String) : LoginEvent()
    data class UpdatePassword(val password: String) : LoginEvent()
    data object HitLogin : LoginEvent()
    data object HitRegister : LoginEvent()
    data object ForgotPassword : LoginEvent()
}
