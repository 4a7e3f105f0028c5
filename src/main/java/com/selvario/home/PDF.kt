/*
 * Serializable PDF name and URL pair; defaults let decoding omit either field.
 */
package com.selvario.home

import kotlinx.serialization.Serializable

@Serializable
data class PDF(
    val pdfName:String = "",
    val pdfUrl:String = ""
)
