/*
 * Holds two optional text values and an optional Float decoded from JSON by kotlinx.serialization;
 * any key that is absent leaves its property null.
 */
package com.selvario.models.home

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AnalyticsJsonToShow(
    @SerialName("inMiddleShow")
    val inMiddleShow: String? = null,
    @SerialName("inBottomShow")
    val inBottomShow: String? = null,
    @SerialName("progressPercentage")
    val progressPercentage: Float? = null
)
