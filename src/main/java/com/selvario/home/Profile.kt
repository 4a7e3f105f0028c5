package com.selvario.home

import kotlinx.serialization.Serializable

/**
 * The profile tab of the home shell, also a destination of the home graph.
 */
@Serializable
object Profile
