/*
 * Nests a MarkAsComplete under the JSON key "data"; if the key is absent, it decodes as null.
 */
package com.selvario.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MarkAsCompleteWrapper(
    @SerialName("data") val data: MarkAsComplete? = null
)
