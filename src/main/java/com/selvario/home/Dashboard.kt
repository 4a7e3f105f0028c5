/*
 * Declares a field-less singleton that kotlinx.serialization can encode and decode.
 */
package com.selvario.home

import kotlinx.serialization.Serializable

@Serializable
object Dashboard
