/*
 * A serializable singleton with no fields, so encoding it carries no values.
 */
package com.selvario.auth

import kotlinx.serialization.Serializable

@Serializable
object AuthGraph
