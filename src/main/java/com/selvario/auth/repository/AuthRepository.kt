/*
 * Wraps the authentication endpoints as flows of ResponseStatus. Each method pairs an ApiPath with
 * a request body and hands both to the inherited postJson, returning whatever flow that gives
 * back. verifyEmailViaOTP instead suspends and returns the flow's last status. register hands its
 * steps to RegisterFlow.
 */
package com.selvario.auth.repository

import com.selvario.common.handler.exception.ExceptionHandler
import com.selvario.models.NotificationCountResetResponse
import com.selvario.models.NumberCheckRequest
import com.selvario.models.auth.login.CodeResponse
import com.selvario.models.auth.login.LoginRequest
import com.selvario.models.auth.login.LoginResponseWrapper
import com.selvario.models.auth.otp.EmailVerifyRequest
import com.selvario.models.auth.otp.SendOtpResponseWrapper
import com.selvario.models.auth.signup.AffiliateResponseWrapper
import com.selvario.models.auth.signup.RegResponseWrapper
import com.selvario.models.auth.signup.RegisterRequest
import com.selvario.models.auth.signup.TeacherFormRequest
import com.selvario.models.DesktopQrData
import com.selvario.network.ApiPath
import com.selvario.network.IdArgs
import com.selvario.network.SendOtpArgs
import com.selvario.network.ServiceRepository
import com.selvario.network.apiresult.ResponseStatus
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.last

/**
 * Sign-in, OTP and registration calls.
 */
class AuthRepository(
    val apiClient: HttpClient,
    val exceptionHandler: ExceptionHandler,
    ioDispatcher: CoroutineDispatcher
) : ServiceRepository(apiClient, ioDispatcher, exceptionHandler) {

    fun login(request: LoginRequest): Flow<ResponseStatus<LoginResponseWrapper>> = postJson(ApiPath.login, request)

    /**
     * Only the path goes to postJson; no request body is passed here.
     */
    fun statusRequest(): Flow<ResponseStatus<NotificationCountResetResponse>> = postJson(ApiPath.statusRequest)

    fun checkNumber(request: NumberCheckRequest): Flow<ResponseStatus<CodeResponse>> = postJson(ApiPath.checkNumber, request)

    fun teacherFormFill(request: TeacherFormRequest): Flow<ResponseStatus<NotificationCountResetResponse>> =
        postJson(ApiPath.teacherFormFill, request)

    /**
     * All three arguments are Strings, so swapping phoneNumber and countryCode still compiles but
     * fills the wrong SendOtpArgs fields.
     */
    fun sendOtp(type: String, phoneNumber: String, countryCode: String): Flow<ResponseStatus<SendOtpResponseWrapper>> =
        postJson(ApiPath.sendOtp, SendOtpArgs(type, phoneNumber, countryCode))

    /**
     * Same LoginRequest body type as login and resetPassword; each endpoint reads only the fields
     * it needs.
     */
    fun verifyOtp(request: LoginRequest): Flow<ResponseStatus<CodeResponse>> = postJson(ApiPath.verifyOtp, request)

    // CreatePasswordViewModel: dialcode, mobile, the verified otp and the new password.
    fun resetPassword(request: LoginRequest): Flow<ResponseStatus<NotificationCountResetResponse>> =
        postJson(ApiPath.resetPassword, request)

    // Called without collecting, so it sends at once and returns the final result.
    suspend fun verifyEmailViaOTP(request: EmailVerifyRequest): ResponseStatus<NotificationCountResetResponse> =
        postJson<EmailVerifyRequest, NotificationCountResetResponse>(ApiPath.verifyEmailViaOTP, request).last()

    /**
     * A null qualificationId is not checked here; it goes into IdArgs as it is.
     */
    fun getAffiliate(qualificationId: String?): Flow<ResponseStatus<AffiliateResponseWrapper>> =
        postJson(ApiPath.getAffiliate, IdArgs(qualificationId))

    fun desktopLogin(request: DesktopQrData): Flow<ResponseStatus<NotificationCountResetResponse>> =
        postJson(ApiPath.desktopLogin, request)

    /**
     * The flow builder passes its collector to a RegisterFlow built with this repository, so the
     * registration steps emit into this flow. flowOn runs that upstream work on the inherited
     * dispatcher, whatever context the caller collects on.
     */
    fun register(registerRequest: RegisterRequest): Flow<ResponseStatus<RegResponseWrapper>> =
        flow { RegisterFlow(registerRequest, this@AuthRepository)(this) }.flowOn(dispatcher)
}
