/*
 * A serializable singleton with no fields, so it holds no state to encode.
 */
package com.selvario.auth

import kotlinx.serialization.Serializable

@Serializable
object Login
