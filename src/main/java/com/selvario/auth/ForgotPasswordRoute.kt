/*
 * A serializable singleton with no fields; every use refers to the same single instance.
 */
package com.selvario.auth

import kotlinx.serialization.Serializable

@Serializable
object ForgotPasswordRoute
