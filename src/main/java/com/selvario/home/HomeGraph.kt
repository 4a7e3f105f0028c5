package com.selvario.home

import kotlinx.serialization.Serializable

/**
 * The nested home graph; navigating to it opens its start destination, Home.
 */
@Serializable
object HomeGraph
