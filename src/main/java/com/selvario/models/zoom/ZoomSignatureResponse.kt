/*
 * Kotlinx serialization model for a Zoom signature payload, mapping the JSON keys mtId, mtpwd and
 * openUrl onto readable property names.
 */
package com.selvario.models.zoom

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so missing JSON keys decode without error; alternativeWay is the
 * only mutable field and defaults to false.
 */
@Serializable
data class ZoomSignatureResponse(

    @SerialName("mtId")
    val meetingId: String? = null,
    @SerialName("mtpwd")
    val meetingPassword: String? = null,
    val signature: String? = null,

    @SerialName("openUrl")
    val redirectUrl: String? = null,

    var alternativeWay: Boolean? = false

)
