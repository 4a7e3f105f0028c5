package com.selvario.models.zoom

import kotlinx.serialization.Serializable

/**
 * Answer to generateZoomSignature.
 */
@Serializable
data class ZoomSignatureResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val data: ZoomSignatureResponse? = null
)
