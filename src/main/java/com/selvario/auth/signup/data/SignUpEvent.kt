/*
 * Sign-up form input is modeled as a closed set of events, each carrying the new value of one
 * field, plus one event with no data that triggers submission.
 */
package com.selvario.auth.signup.data

sealed class SignUpEvent {
    data class UpdateFullName(val fullName:String):SignUpEvent()
    data class UpdateEmailAddress(val emailAddress:String):SignUpEvent()
    data class UpdateDateOfBirth(val dateOfBirth:String):SignUpEvent()
    data class UpdateSelectedAddress(val selectedAddressId:String):SignUpEvent()
    /**
     * Carries both the qualification's id and its value, unlike address and affiliate, which carry
     * only an id.
     */
    data class UpdateSelectedQualification(
        val selectedQualificationId:String,
        val selectedQualificationValue:String,
        ):SignUpEvent()
    data class UpdateSelectedAffiliate(val selectedAffiliateId:String):SignUpEvent()
    data class UpdateSelectedGender(val selectedGender:String):SignUpEvent()
    data class UpdatePassword(val password:String):SignUpEvent()
    data class UpdateConfirmPassword(val confirmPassword:String):SignUpEvent()
    /**
     * Submission carries no data, so a single object instance serves every submission.
     */
    data object HitSignUp:SignUpEvent()
}
