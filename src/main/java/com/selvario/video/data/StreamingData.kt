/*
 * Holds one stream's link, type and header, plus optional keyId and key values.
 */
package com.selvario.video.data

import androidx.compose.runtime.Immutable

@Immutable
data class StreamingData(
    val link: String,
    val type: StreamType,
    val header: String,
    val keyId:String? = null,
    val key:String? = null,
)
