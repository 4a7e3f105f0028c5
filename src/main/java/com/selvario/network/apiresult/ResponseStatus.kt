package com.selvario.network.apiresult

/**
 * Result of one service call, emitted by the repositories' flows: Loading first, then one Success or Error.
 */
sealed class ResponseStatus<out T> {
    class Loading<out T> : ResponseStatus<T>()
    data class Success<out T>(val data: T?) : ResponseStatus<T>()
    data class Error<out T>(val errorMessage: String, val statusCode: Int? = null) : ResponseStatus<T>()

    inline fun onLoading(action: () -> Unit): ResponseStatus<T> {
        if (this is Loading) action()
        return this
    }

    inline fun onError(action: (String) -> Unit): ResponseStatus<T> {
        if (this is Error) action(errorMessage)
        return this
    }

    inline fun onSuccess(action: (T?) -> Unit): ResponseStatus<T> {
        if (this is Success) action(data)
        return this
    }
}
