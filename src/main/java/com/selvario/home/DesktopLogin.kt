/*
 * Declares a field-less data object, serializable with kotlinx.serialization, whose toString
 * returns its own name.
 */
package com.selvario.home

import kotlinx.serialization.Serializable

@Serializable
data object DesktopLogin
