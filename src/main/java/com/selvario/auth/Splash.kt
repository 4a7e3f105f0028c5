/*
 * Declares a serializable singleton object that carries no properties of its own.
 */
package com.selvario.auth

import kotlinx.serialization.Serializable

@Serializable
object Splash
