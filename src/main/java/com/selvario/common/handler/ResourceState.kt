package com.selvario.common.handler

/**
 * The video screen's form of a call's state.
 */
sealed class ResourceState<out T> {
    class Loading<out T> : ResourceState<T>()
    data class Success<out T>(val data: T?) : ResourceState<T>()
    data class Error<out T>(val message: String?) : ResourceState<T>()
}
