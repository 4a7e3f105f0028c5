package com.selvario.home

import kotlinx.serialization.Serializable

/**
 * The home shell with the bottom tabs; start destination of HomeGraph.
 */
@Serializable
object Home
