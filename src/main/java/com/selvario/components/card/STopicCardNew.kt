/*
 * Draws a tappable topic row: a 60dp rounded square with either an async image or title initials,
 * then the title filling the free width, then a right arrow icon. The initials are worked out
 * again on every recomposition whenever the title is non-null and stored in remembered state. The
 * click handler sits on the outer box, while the caller's modifier is applied to the inner column.
 * An optional faint divider is drawn along the top edge of the outer box.
 */
package com.selvario.components.card

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selvario.components.icon.SIconView
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.STextView

import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.right_arrow

import org.jetbrains.compose.resources.painterResource

@Composable
fun STopicCardNew(
    title: String? = null,
    image: String? = null,
    testCount: Int? = null,
    modifier: Modifier = Modifier,
    shouldShowDivider: Boolean = true,
    onClick: () -> Unit = {},
) {

    // Initials of the first and last word, shown when there is no image
    var textToShow by remember { mutableStateOf("") }
    // A null title leaves the initials as the empty string, so the placeholder square shows no
    // text.
    if (title != null) {
        try {
            // Splitting on single spaces keeps empty pieces between repeated spaces, but only the
            // first and last pieces are read.
            val arr = title.trim().split(" ")
            if (arr.size > 1) {
                // For example, "machine learning basics" gives "m" + "b" = "mb", which is shown
                // uppercased as "MB".
                textToShow = arr[0].trim().substring(0, 1) + arr[arr.size - 1].trim().substring(0, 1)
            } else {
                // A one-word title such as "Kotlin" gives "K".
                textToShow = arr[0].trim().substring(0, 1)
            }
        } catch (e: Exception) {
            // A blank title trims to "", so the split yields [""] and substring(0, 1) throws; the
            // catch then shows "C" instead.
            textToShow = "C"
        }
    }

    // The click handler is on the outer box, so the whole full-width row responds, including the
    // column's padding.
    Box(
        modifier = Modifier.sClickable { onClick() }.wrapContentHeight().fillMaxWidth()
    ) {
        // The caller's modifier comes first in this chain, so this padding, centering and size
        // animation are added after it.
        Column(
            modifier = modifier.padding(top = 8.dp, bottom = 16.dp).align(Alignment.Center).animateContentSize(),
            verticalArrangement = Arrangement.Center,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Both a null and an empty image string fall back to the initials square.
                if (image?.isNotEmpty() == true)
                    SImageViewAsync(
                        image,
                        modifier = Modifier.height(60.dp)
                            .width(60.dp).clip(RoundedCornerShape(8.dp))
                    )
                else {
                    Box(
                        modifier = Modifier.clip(RoundedCornerShape(8.dp))
                            .background(color = Color.White)
                            .height(60.dp)
                            .width(60.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        STextView(
                            text = textToShow.uppercase(),
                            style = MaterialTheme.typography.headlineSmall.copy(
                                fontSize = 22.sp,
                                fontWeight = FontWeight.SemiBold,
                                letterSpacing = 0.sp,
                            ),
                            color = MaterialTheme.colorScheme.onSurface
                        )
                    }
                }
                Spacer(modifier = Modifier.width(16.dp))
                // Weight 1 gives the title all the width left after the 60dp square, the 16dp
                // spacer and the icon, which keeps the arrow at the right edge.
                Column(modifier = Modifier.weight(1f)) {
                    STextView(title ?: "", style = MaterialTheme.typography.titleMedium)
                }
                SIconView(painterResource(Res.drawable.right_arrow))
            }
        }
        // The divider is aligned to the top of the box, so it separates this card from the one
        // above it. It is inset by 12dp at the start.
        if (shouldShowDivider) {
            HorizontalDivider(
                modifier = Modifier.padding(start = 12.dp)
                    .align(Alignment.TopCenter)
                    .fillMaxWidth(),
                color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f)
            )
        }
    }
}
