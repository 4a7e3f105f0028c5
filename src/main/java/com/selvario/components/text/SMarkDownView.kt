package com.selvario.components.text

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import com.mohamedrejeb.richeditor.model.rememberRichTextState
import com.mohamedrejeb.richeditor.ui.material3.RichText

/**
 * Text is parsed as HTML, not shown as plain text.
 */
@Composable
fun SRichText(
    text: String,
    maxLines: Int = Int.MAX_VALUE,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
    color: Color = MaterialTheme.colorScheme.onBackground
) {
    // The state is remembered, but this block runs on every recomposition, so the HTML is parsed
    // again each time.
    val state = rememberRichTextState().apply {
        config.listIndent = 6
        setHtml(text)
    }

    RichText(
        state = state,
        modifier = modifier,
        maxLines = maxLines,
        style = style,
        color = color,
    )
}
