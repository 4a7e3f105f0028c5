package com.selvario.components.text

import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import com.selvario.components.text.model.TextSegment

/**
 * One line made of segments. Clickable segments are drawn bold in the primary colour and a tap on
 * one calls onClickText; the other segments are drawn at emphasisWeight opacity.
 */
@Composable
fun STextViewWithClickable(label: List<TextSegment>, emphasisWeight: Float, onClickText: () -> Unit) {
    val plain = MaterialTheme.colorScheme.onBackground.copy(alpha = emphasisWeight)
    val link = MaterialTheme.colorScheme.primary
    val text = buildAnnotatedString {
        label.forEach { segment ->
            if (segment.isClickable) {
                pushStringAnnotation(tag = CLICK_TAG, annotation = segment.text)
                withStyle(SpanStyle(color = link, fontWeight = FontWeight.Bold)) { append(segment.text) }
                pop()
            } else {
                withStyle(SpanStyle(color = plain)) { append(segment.text) }
            }
        }
    }
    @Suppress("DEPRECATION")
    ClickableText(text = text, style = LocalTextStyle.current) { offset ->
        if (text.getStringAnnotations(CLICK_TAG, offset, offset).isNotEmpty()) onClickText()
    }
}

private const val CLICK_TAG = "clickable"
