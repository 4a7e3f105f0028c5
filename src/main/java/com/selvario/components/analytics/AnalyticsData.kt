package com.selvario.components.analytics

/**
 * Holds the middle and bottom display text plus a progress value; its range is not checked here.
 */
data class AnalyticsData(
    val inMiddleShow: String,
    val inBottomShow: String,
    val progressPercentage: Float,
)
