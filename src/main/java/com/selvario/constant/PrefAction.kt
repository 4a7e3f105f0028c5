/*
 * Stores a student's profile and session tokens in the local key-value store after login or
 * registration, and keeps a push-topic subscription tied to that student. Both setters read the
 * response's data and return early if it is null. They then subscribe the student id together with
 * the device id and write each non-null field under a fixed string key. A null field leaves any
 * earlier value under its key unchanged, so stale values can survive a later login. Sign-out reads
 * the stored studentId to unsubscribe, so it must run while that key is still present.
 */
package com.selvario.constant

import com.selvario.common.handler.devicedetails.getDeviceInfo
import com.selvario.common.service.FirebaseSubscribeTopic
import com.selvario.localstorage.SLocalStoreRepository
import com.selvario.models.auth.login.LoginResponseWrapper
import com.selvario.models.auth.signup.RegResponseWrapper

/**
 * Holds no state of its own; every read and write goes through the injected localStorage.
 */
class PrefAction(private val localStorage: SLocalStoreRepository) {

    suspend fun setLoginPreference(loginResponse: LoginResponseWrapper) {
        // With no data nothing is written or subscribed, and the flags keep their previous values.
        val user = loginResponse.data ?: return
        val student = user.user

        // The subscription needs both the student id and the device id; if either is null it is
        // skipped without any error.
        user.user?.id?.let {
            getDeviceInfo().deviceId?.let { token ->
                FirebaseSubscribeTopic.subscribeStudentLogin(
                    it, token
                )
            }
        }

        // These flags are written whenever data exists, even if data.user is null and no profile
        // fields follow.
        localStorage.saveData("isLogin", "true")
        localStorage.saveData("isRegister", "true")

        student?.id?.let { studentId ->
            localStorage.saveData("studentId", studentId)
        }
        student?.fullName?.let { studentName ->
            localStorage.saveData("name", studentName)
        }
        student?.mobile?.let { mobile ->
            localStorage.saveData("phoneNumber", mobile)
        }
        student?.prepareCourse?.let { courseId ->
            localStorage.saveData("courseId", courseId)
        }
        student?.prepareSubcourse?.let { courseSubId ->
            localStorage.saveData("subCourseId", courseSubId)
        }
        student?.dialcode?.let { ccp ->
            localStorage.saveData("ccp", ccp)
        }
        student?.avatar?.let { imageUri ->
            localStorage.saveData("imageUri", imageUri)
        }
        student?.gender?.let { gender ->
            localStorage.saveData("gender", gender)
        }
        student?.address?.manualAdd?.let { address ->
            localStorage.saveData("address", address)
        }
        student?.address?._id?.let { addressId ->
            localStorage.saveData("addressId", addressId)
        }
        student?.email?.let { email ->
            localStorage.saveData("email", email)
        }
        // The lambda parameter is named email, but the value stored here is the date of birth.
        student?.dob?.let { email ->
            localStorage.saveData("dob", email)
        }
        student?.qualification?.name?.let { qualification ->
            localStorage.saveData("qualification", qualification)
        }
        student?.affiliates?.name?.let { affiliate ->
            localStorage.saveData("affiliates", affiliate)
        }

        user.token?.let { token ->
            localStorage.saveData("token", token)
        }
        user.refreshToken?.let { refreshToken ->
            localStorage.saveData("refreshToken", refreshToken)
        }

        // Login sets the courses flag unconditionally, whereas registration sets it only when a
        // token is present.
        localStorage.saveData("courses", "true")
        student?.qualification?._id?.let { id ->
            localStorage.saveData("qualificationId", id)
        }
        student?.affiliates?._id?.let { id ->
            localStorage.saveData("affiliatesId", id)
        }

        student?.deviceToken?.let { token ->
            localStorage.saveData("firebaseToken", token)
        }
    }

    suspend fun setRegistrationPreference(body: RegResponseWrapper) {
        val data = body.data ?: return
        // Registration marks isRegister but never writes isLogin, so a freshly registered user is
        // not flagged as logged in by this method.
        localStorage.saveData("isRegister", "true")

        data.user?.fullName?.let {
            localStorage.saveData("name", it)
        }

        data.user?.id?.let {
            getDeviceInfo().deviceId?.let { token ->
                FirebaseSubscribeTopic.subscribeStudentLogin(
                    it,
                    token
                )
            }
        }

        data.user?.id?.let {
            localStorage.saveData("studentId", it)
        }
        data.user?.mobile?.let {
            localStorage.saveData("phoneNumber", it)
        }
        data.user?.prepareCourse?.let {
            localStorage.saveData("courseId", it)
        }
        data.user?.prepareSubcourse?.let {
            localStorage.saveData("subCourseId", it)
        }
        data.user?.dialcode?.let {
            localStorage.saveData("ccp", it)
        }
        data.user?.avatar?.let {
            localStorage.saveData("imageUri", it)
        }
        data.user?.gender?.let {
            localStorage.saveData("gender", it)
        }
        data.user?.address?.manualAdd?.let {
            localStorage.saveData("address", it)
        }
        data.user?.address?._id?.let {
            localStorage.saveData("addressId", it)
        }
        data.user?.email?.let {
            localStorage.saveData("email", it)
        }
        data.user?.dob?.let {
            localStorage.saveData("dob", it)
        }
        data.user?.qualification?.name?.let {
            localStorage.saveData("qualification", it)
        }
        data.user?.qualification?._id?.let {
            localStorage.saveData("qualificationId", it)
        }
        data.user?.affiliates?.name?.let {
            localStorage.saveData("affiliates", it)
        }
        data.user?.affiliates?._id?.let {
            localStorage.saveData("affiliatesId", it)
        }
        data.user?.deviceToken?.let {
            localStorage.saveData("firebaseToken", it)
        }
        // The courses flag is tied to the token here: a registration response without a token
        // leaves courses unset, or at its old value.
        data.token?.let {
            localStorage.saveData("token", it)
            localStorage.saveData("courses", "true")
        }
        data.refreshToken?.let {
            localStorage.saveData("refreshToken", it)
        }
    }

    suspend fun signOutPreferences() {

        // Unsubscribing needs both the device id and the stored studentId; if either lookup yields
        // null, the store is still cleared below without an unsubscribe.
        getDeviceInfo().deviceId?.let { token ->
            localStorage.getDataSync("studentId")?.let {
                FirebaseSubscribeTopic.unSubscribeStudentLogin(
                    it,
                    token
                )
            }
        }
        // The studentId lookup above has to come before these calls, because afterwards that key
        // may no longer be readable.
        localStorage.clearCache()
        localStorage.clear()
    }

}
