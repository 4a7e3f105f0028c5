/*
 * Renders a title by passing its text and styling straight to STextView, with defaults of 16 dp
 * top padding, the theme's headlineLarge typography and the onBackground color.
 */
package com.selvario.components.text.titletext

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.selvario.components.text.STextView

/**
 * A caller-supplied modifier replaces the default top padding rather than adding to it, so that
 * padding must be chained back on to keep it.
 */
@Composable
fun STitleText(
    title: String,
    modifier: Modifier = Modifier.padding(top = 16.dp),
    style: TextStyle = MaterialTheme.typography.headlineLarge,
    textAlign: TextAlign? = null,
    color: Color = MaterialTheme.colorScheme.onBackground,
) {
    STextView(
        text = title,
        modifier = modifier,
        style = style,
        textAlign = textAlign,
        color = color
    )
}
