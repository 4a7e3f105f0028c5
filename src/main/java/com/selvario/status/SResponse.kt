/*
 * Six states a dashboard call can be in; only Success carries a value, while Error and Expired
 * carry a message.
 */
package com.selvario.status

/**
 * The dashboard's form of a call's state.
 */
sealed class SResponse<out T> {
    data object Idle : SResponse<Nothing>()
    data object Loading : SResponse<Nothing>()
    data object Cancelled : SResponse<Nothing>()
    data class Success<out T>(val value: T) : SResponse<T>()
    data class Error(val message: String) : SResponse<Nothing>()
    data class Expired(val message: String) : SResponse<Nothing>()
}
