/*
 * Models the completed and bookmark flags as a serializable JSON object.
 */
package com.selvario.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing key decodes to its null default.
 */
@Serializable
data class MarkAsComplete(
    @SerialName("completed") val isCompleted: Boolean? = null,
    @SerialName("bookmark") val isBookmarked: Boolean? = null,
)
