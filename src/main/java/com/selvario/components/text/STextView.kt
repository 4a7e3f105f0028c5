package com.selvario.components.text

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow

/**
 * The kit's plain text. Callers name the style either `style` or `textStyle` and the colour either
 * `color` or `textColor`; `style` and `color` win when both are given. With neither colour the
 * style's own colour, else the ambient content colour, is used.
 */
@Composable
fun STextView(
    text: String,
    modifier: Modifier = Modifier,
    textStyle: TextStyle? = null,
    textAlign: TextAlign? = null,
    textColor: Color = Color.Unspecified,
    style: TextStyle? = null,
    color: Color = Color.Unspecified,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    textDecoration: TextDecoration? = null,
) {
    Text(
        text = text,
        modifier = modifier,
        style = style ?: textStyle ?: LocalTextStyle.current,
        color = if (color != Color.Unspecified) color else textColor,
        textAlign = textAlign ?: TextAlign.Unspecified,
        maxLines = maxLines,
        overflow = overflow,
        textDecoration = textDecoration,
    )
}
