/*
 * A serializable singleton with no fields; as an object, only one instance exists.
 */
package com.selvario.auth

import kotlinx.serialization.Serializable

@Serializable
object NoInternetConnection
