/*
 * Exposes the dashboard endpoints as thin calls on the inherited ServiceRepository. Each method
 * hands one ApiPath to postJson and returns its Flow of ResponseStatus. Where the endpoint needs
 * input, it also passes an argument object or a request the caller built.
 */
package com.selvario.home.repository

import com.selvario.common.handler.exception.ExceptionHandler
import com.selvario.home.repository.StoreRepository
import com.selvario.localstorage.SLocalStoreRepository
import com.selvario.models.home.HomeResponseWrapper
import com.selvario.models.home.NoticeBoardResponseWrapper
import com.selvario.models.home.PolicyResponseWrapper
import com.selvario.models.home.StudyListResponseWrapper
import com.selvario.models.home.UserProfileUpdateRequest
import com.selvario.models.home.UserProfileUpdateResponse
import com.selvario.models.zoom.ZoomListResponseWrapper
import com.selvario.models.zoom.ZoomSignatureResponseWrapper
import com.selvario.network.ApiPath
import com.selvario.network.IdArgs
import com.selvario.network.LimitArgs
import com.selvario.network.ServiceRepository
import com.selvario.network.ZoomSignatureArgs
import com.selvario.network.apiresult.ResponseStatus
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

/**
 * The dashboard's data: home page, notices, live classes, the student's packages and profile.
 */
class HomeRepository(
    client: HttpClient,
    ioDispatcher: CoroutineDispatcher,
    private val store: StoreRepository,
    private val localStoreRepository: SLocalStoreRepository,
    exceptionHandler: ExceptionHandler
) : ServiceRepository(client, ioDispatcher, exceptionHandler) {

    /**
     * Takes no arguments, so only the path is sent.
     */
    fun home(): Flow<ResponseStatus<HomeResponseWrapper>> = postJson(ApiPath.home)

    // Callers name the count size or limit; either one is sent as the limit.
    fun getNotification(size: Int? = null, limit: Int? = size): Flow<ResponseStatus<NoticeBoardResponseWrapper>> =
        postJson(ApiPath.getNotification, LimitArgs(limit))

    /**
     * The meeting list needs no input.
     */
    fun getZoomMeetings(): Flow<ResponseStatus<ZoomListResponseWrapper>> = postJson(ApiPath.getZoomMeetings)

    /**
     * Both values are sent as given in ZoomSignatureArgs.
     */
    fun generateZoomSignature(meetingId: String, password: String): Flow<ResponseStatus<ZoomSignatureResponseWrapper>> =
        postJson(ApiPath.generateZoomSignature, ZoomSignatureArgs(meetingId, password))

    /**
     * The caller builds the full UserProfileUpdateRequest; it is sent unchanged and the reply is
     * parsed as UserProfileUpdateResponse.
     */
    fun updateUserProfile(request: UserProfileUpdateRequest): Flow<ResponseStatus<UserProfileUpdateResponse>> =
        postJson(ApiPath.updateUserProfile, request)

    /**
     * Needs no input, like home().
     */
    fun getStudyList(): Flow<ResponseStatus<StudyListResponseWrapper>> = postJson(ApiPath.getStudyList)

    /**
     * IdArgs holds a string, so the numeric policyId is converted first: 3 is sent as "3".
     */
    fun getPolicy(policyId: Int): Flow<ResponseStatus<PolicyResponseWrapper>> = postJson(ApiPath.getPolicy, IdArgs(policyId.toString()))
}
