/*
 * Field-less serializable singleton; every encoded instance is identical and interchangeable.
 */
package com.selvario.home

import kotlinx.serialization.Serializable

@Serializable
object UpdateAvailable
