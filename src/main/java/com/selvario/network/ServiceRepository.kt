/*
 * Wraps each repository request in a cold flow that emits Loading and then a Success or an Error,
 * running on the injected dispatcher. The postJson overloads build a POST and pass it to call.
 * call runs the request and decodes a 2xx body as T. Any other status, and any thrown exception,
 * is turned into message text by the handler.
 */
package com.selvario.network

import com.selvario.common.handler.exception.ExceptionHandler
import com.selvario.models.ErrorWrapper
import com.selvario.network.apiresult.ResponseStatus
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * The house call shape of the repositories: Loading, then one Success with the decoded body or one Error with the
 * message of the error body (its "stttt" as statusCode) or of the exception.
 */
abstract class ServiceRepository(
    @PublishedApi internal val httpClient: HttpClient,
    @PublishedApi internal val dispatcher: CoroutineDispatcher,
    @PublishedApi internal val handler: ExceptionHandler,
) {
    protected inline fun <reified T> call(crossinline request: suspend HttpClient.() -> HttpResponse): Flow<ResponseStatus<T>> =
        flow {
            emit(ResponseStatus.Loading())
            try {
                val response = httpClient.request()
                if (response.status.isSuccess()) {
                    // A body that fails to decode as T throws and is caught below, so it comes out
                    // as an Error.
                    emit(ResponseStatus.Success(response.body<T>()))
                } else {
                    val errorBody = response.bodyAsText()
                    // An error body that is not ErrorWrapper JSON yields null here, so the HTTP
                    // status, such as 404, becomes the statusCode instead.
                    val code = runCatching { handler.json.decodeFromString<ErrorWrapper>(errorBody).status }.getOrNull()
                    emit(ResponseStatus.Error(handler.handleErrorResponse(errorBody), code ?: response.status.value))
                }
            } catch (e: Exception) {
                // Network and decoding failures both end up here, with no statusCode.
                emit(ResponseStatus.Error(handler.handleException(e)))
            }
        }.flowOn(dispatcher)

    /**
     * For paths that take no body.
     */
    protected inline fun <reified T> postJson(path: String): Flow<ResponseStatus<T>> = call { post(path) }

    protected inline fun <reified B, reified T> postJson(path: String, body: B): Flow<ResponseStatus<T>> =
        call { post(path) { json(body) } }
}

inline fun <reified B> HttpRequestBuilder.json(body: B) {
    contentType(ContentType.Application.Json)
    setBody(body)
}
