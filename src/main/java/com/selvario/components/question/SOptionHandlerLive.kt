/*
 * Draws a column of option rows, each with a lettered circle badge, the option's rich text and an
 * optional image. Every row whose id equals selectAnswerId is marked with a filled colour and a
 * thicker primary border. The list keeps no selection of its own: the selected id comes in from
 * the caller and taps go out through onOptionSelected. A tap changes nothing on screen until the
 * caller passes a new selectAnswerId.
 */
package com.selvario.components.question

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.SRichText
import com.selvario.components.text.STextView
import com.selvario.models.content.Option

/**
 * A single-choice option list (A, B, C, ...). The option whose id is selectAnswerId is marked.
 * A tap on another option reports its id and index, unless the list is read-only: forceReadOnly,
 * or isSelectable false.
 */
@Composable
fun SOptionHandlerLive(
    options: List<Option>,
    forceReadOnly: Boolean,
    selectAnswerId: String,
    onOptionSelected: (id: String, index: Int) -> Unit,
    isSelectable: Boolean = true,
) {
    // Either flag alone makes the list read-only, and then no row gets a tap handler.
    val readOnly = forceReadOnly || !isSelectable
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // The position drives both the badge letter and the index passed to onOptionSelected.
        options.forEachIndexed { index, option ->
            val selected = option.id == selectAnswerId
            // One shape serves clip, background and border, so the fill and the outline round the
            // same corners.
            val shape = RoundedCornerShape(12.dp)
            // Modifier order matters here. clip comes before background, so the fill is rounded.
            // padding comes after sClickable, so the padded area is part of the tap target. When
            // the list is not read-only, every row reports its id and index on tap, the marked one
            // included.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(shape)
                    .background(
                        if (selected) MaterialTheme.colorScheme.primaryContainer
                        else MaterialTheme.colorScheme.surfaceContainer
                    )
                    .border(
                        width = if (selected) 2.dp else 1.dp,
                        color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant,
                        shape = shape
                    )
                    .sClickable(if (readOnly) null else ({ onOptionSelected(option.id, index) }))
                    .padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant),
                    contentAlignment = Alignment.Center
                ) {
                    // 'A' + index turns 0 into A and 2 into C; the arithmetic runs past Z, so
                    // index 26 shows '['.
                    STextView(
                        ('A' + index).toString(),
                        style = MaterialTheme.typography.labelLarge,
                        color = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface
                    )
                }
                // weight(1f) gives this column the row width left after the 28dp badge.
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Null or empty text is skipped, so an option with neither text nor media
                    // shows only its badge.
                    option.option?.takeIf { it.isNotEmpty() }?.let { SRichText(it) }
                    option.optionMedia?.takeIf { it.isNotEmpty() }?.let {
                        // The image is 80dp tall across the full width with ContentScale.Fit, so
                        // the whole image shows and narrow images are letterboxed.
                        SImageViewAsync(
                            it,
                            Modifier.fillMaxWidth().height(80.dp).clip(RoundedCornerShape(6.dp)),
                            contentScale = ContentScale.Fit
                        )
                    }
                }
            }
        }
    }
}
