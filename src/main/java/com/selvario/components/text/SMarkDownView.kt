package com.selvario.components.text

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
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
    // The HTML is parsed again only for a new text: setting it on every recomposition changed
    // the state, which recomposed this again, without end.
    val state = rememberRichTextState()
    remember(state, text) {
        state.config.listIndent = 6
        state.setHtml(text)
    }

    RichText(
        state = state,
        modifier = modifier,
        maxLines = maxLines,
        style = style,
        color = color,
    )
}
