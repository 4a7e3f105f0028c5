/*
 * Immutable value holding top and bottom text with a Float progress amount.
 */
package com.selvario.components.analytics

data class AnalyticsData(
    val topText: String,
    val bottomText: String,
    val progress: Float,
)
