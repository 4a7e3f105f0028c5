package com.selvario.home

import kotlinx.serialization.Serializable

/**
 * The address of the image shown full screen.
 */
@Serializable
data class FullPhoto(
    val url: String
)
