/*
 * Serializable record carrying only a required title string.
 */
package com.selvario.home

import kotlinx.serialization.Serializable

@Serializable
data class NoticeList(
    val title: String
)
