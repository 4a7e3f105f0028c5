package com.selvario.components.text.model

import androidx.compose.runtime.Immutable

/**
 * Represents a segment of text with an optional "clickable" flag.
 * @param text The text content of the segment.
 * @param isClickable Indicates whether the segment is clickable.
 */
@Immutable
data class TextSegment(
    val text: String,
    val isClickable: Boolean = false
)
