/*
 * Sends a student registration to the server as one multipart form request and reports its
 * progress through a flow collector. The invoke operator first emits Loading, builds a JSON string
 * from the optional device details, then appends each non-null request field, and an optional JPEG
 * image, as form parts. A 2xx reply is decoded into RegResponseWrapper and emitted as Success; any
 * other status, or any exception thrown along the way, becomes an Error through the repository's
 * exception handler.
 */
package com.selvario.auth.repository

import com.selvario.models.auth.signup.RegResponseWrapper
import com.selvario.models.auth.signup.RegisterRequest
import com.selvario.network.apiresult.ResponseStatus
import io.ktor.client.call.body
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.statement.bodyAsText
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

// Registers a student by posting the request as multipart form data
class RegisterFlow(
    private val registerRequest: RegisterRequest,
    private val authRepository: AuthRepository // To access apiClient and exceptionHandler
) {
    /**
     * Emits Loading first and then exactly one Success or Error, so a collector sees one final
     * state per call. The class holds no mutable state, so each call builds and sends a new
     * request.
     */
    suspend operator fun invoke(emit: FlowCollector<ResponseStatus<RegResponseWrapper>>) {
        emit.emit(ResponseStatus.Loading())
        try {
            // Convert deviceDetails to JSON string, leaving out null values
            val deviceDetailsJson = Json.encodeToString(
                mapOf(
                    "deviceId" to registerRequest.loginDeviceCompleteDetails?.deviceId,
                    "model" to registerRequest.loginDeviceCompleteDetails?.model,
                    "id" to registerRequest.loginDeviceCompleteDetails?.id,
                    "sdk" to registerRequest.loginDeviceCompleteDetails?.sdk?.toString(),
                    "manufacturer" to registerRequest.loginDeviceCompleteDetails?.manufacturer,
                    "brand" to registerRequest.loginDeviceCompleteDetails?.brand,
                    "user" to registerRequest.loginDeviceCompleteDetails?.user,
                    "type" to registerRequest.loginDeviceCompleteDetails?.type,
                    "base" to registerRequest.loginDeviceCompleteDetails?.base?.toString(),
                    "incremental" to registerRequest.loginDeviceCompleteDetails?.incremental,
                    "board" to registerRequest.loginDeviceCompleteDetails?.board,
                    "host" to registerRequest.loginDeviceCompleteDetails?.host,
                    "fingerprint" to registerRequest.loginDeviceCompleteDetails?.fingerprint,
                    "versionCode" to registerRequest.loginDeviceCompleteDetails?.versionCode
                ).filterValues { value -> value != null }
            )

            // The path is relative, so apiClient's own configuration decides the host it goes to.
            val response =
                authRepository.apiClient.submitFormWithBinaryData(url = "api/student/register",
                    formData = formData {
                        // Add text fields (only non-null values)
                        registerRequest.fullName?.let { append("fullName", it) }
                        // Part names differ from property names here and below: countryCode goes
                        // out as dialcode, phoneNumber as mobile, qualificationId as
                        // qualification, affiliatesId as affiliates and addressId as address.
                        registerRequest.countryCode?.let { append("dialcode", it) }
                        registerRequest.phoneNumber?.let { append("mobile", it) }
                        registerRequest.emailAddress?.let { append("email", it) }
                        registerRequest.gender?.let { append("gender", it) }
                        registerRequest.dob?.let { append("dob", it) }
                        registerRequest.qualificationId?.let { append("qualification", it) }
                        registerRequest.affiliatesId?.let { append("affiliates", it) }
                        registerRequest.country?.let { append("country", it) }
                        registerRequest.city?.let { append("city", it) }
                        registerRequest.addressId?.let { append("address", it) }
                        // This text part carries only the fixed file name. The image bytes are
                        // appended under the same key further down, so a request with a picture
                        // has two profileImage parts.
                        registerRequest.profileByteArray?.let { append("profileImage", "profile_image.jpg") }
                        registerRequest.deviceToken?.let { append("deviceToken", it) }
                        registerRequest.password?.let { append("password", it) }
                        registerRequest.otp?.let { append("otp", it) }
                        registerRequest.rePassword?.let { append("rePassword", it) }
                        registerRequest.loginDevice?.let { append("loginDevice", it) }
                        // The device JSON is sent only when device details exist. With no details
                        // every map value is null, filtering leaves "{}", and this line skips it.
                        // If only model and brand were set, the part would hold
                        // {"model":...,"brand":...}.
                        registerRequest.loginDeviceCompleteDetails?.let { append("deviceDetails", deviceDetailsJson) }
                        // Add binary data (only if not null)
                        registerRequest.profileByteArray?.let {
                            // The bytes go out as a binary part labelled image/jpeg with filename
                            // profile_image.jpg, whatever format the array actually holds.
                            append("profileImage", it, Headers.build {
                                append(
                                    HttpHeaders.ContentType,
                                    "image/jpeg"
                                )
                                append(HttpHeaders.ContentDisposition, "filename=profile_image.jpg")
                            })
                        }
                    })

            // Any status outside 200–299 takes the else branch.
            if (response.status.isSuccess()) {
                // If the body can't be decoded into RegResponseWrapper, the exception jumps to the
                // catch block and is emitted as Error, not Success.
                val regResponse = response.body<RegResponseWrapper>()
                emit.emit(ResponseStatus.Success(regResponse))
            } else { //Handles the cases where response is not success
                // The raw text is passed on unparsed so the handler can interpret whatever error
                // format the server returns.
                val errorResponse = response.bodyAsText()
                val parsedErrorResponse =
                    authRepository.exceptionHandler.handleErrorResponse(errorResponse)
                emit.emit(ResponseStatus.Error(parsedErrorResponse))
            }

        } catch (e: Exception) {
            // Covers network failures and the decode failure above, mapping them all to one error
            // shape through the repository's handler.
            val parsedException = authRepository.exceptionHandler.handleException(e)
            emit.emit(ResponseStatus.Error(parsedException))
        }
    }
}
