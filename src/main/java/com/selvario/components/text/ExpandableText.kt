package com.selvario.components.text

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import com.selvario.components.modifiers.clickable.sClickable

/** Number of lines a collapsed ExpandableText shows. */
private const val COLLAPSED_LINES = 3

/**
 * Text cut to a few lines with "more"; a tap on the text or the link shows all of it ("less" folds
 * it again). Short text shows no link.
 */
@Composable
fun ExpandableText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
    color: Color = Color.Unspecified,
) {
    var expanded by remember(text) { mutableStateOf(false) }
    var overflows by remember(text) { mutableStateOf(false) }
    Column(modifier = modifier.animateContentSize()) {
        androidx.compose.material3.Text(
            text = text,
            style = style,
            color = color,
            maxLines = if (expanded) Int.MAX_VALUE else COLLAPSED_LINES,
            overflow = TextOverflow.Ellipsis,
            onTextLayout = { if (!expanded) overflows = it.hasVisualOverflow },
            modifier = Modifier.sClickable { expanded = !expanded }
        )
        if (overflows || expanded) {
            STextView(
                if (expanded) "less" else "more",
                style = style,
                color = MaterialTheme.colorScheme.primary,
                modifier = Modifier.sClickable { expanded = !expanded }
            )
        }
    }
}
