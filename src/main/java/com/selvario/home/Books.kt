/*
 * Declares a serializable singleton object with no properties to encode.
 */
package com.selvario.home

import kotlinx.serialization.Serializable

@Serializable
object Books
