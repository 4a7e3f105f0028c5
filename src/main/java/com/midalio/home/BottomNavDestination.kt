package com.midalio.home

import org.jetbrains.compose.resources.DrawableResource

/**
 * T is the route type, so each entry keeps its own route object instead of a plain string.
 */
data class BottomNavDestination<T>(
    val name: String,
    val route: T,
    val iconUnselected: DrawableResource,
    val iconSelected: DrawableResource
)
