/*
 * Kotlinx-serializable record whose id reads the JSON "_id" key; absent fields default to null.
 */
package com.selvario.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SubCCC(
    @SerialName("_id")
    val id: String? = null,
    val subCourseName: String? = null
)
