/*
 * Two composables draw list rows that expand on tap to show an optional description beneath their
 * title. Each one keeps a private expanded flag in remembered state; the tap handler on the outer
 * column flips it, and the recomposition that follows adds or removes the description text while
 * animateContentSize eases the height change over 100 ms. ModuleComponent is a plain bulleted row,
 * and ModuleMainComponent is a white rounded card with a numbered circle and a line of counts. In
 * both, a description that is null or empty gives no expanded text and no arrow icon, so tapping
 * changes the flag but not what is drawn.
 */
package com.midalio.home.description.component

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selvario.components.icon.SIconView
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.STextView

import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.radix_icons_dot_filled
import talmevik.composeapp.generated.resources.right_arrow

import org.jetbrains.compose.resources.painterResource

/**
 * Bulleted row: a filled dot, the title, and, when a description exists, an arrow at the end that
 * can be tapped to reveal the description.
 */
@Composable
fun ModuleComponent(
    index: Int,
    title: String,
    description: String? = null,
    modifier: Modifier = Modifier
) {
    // The flag is held with remember rather than rememberSaveable, so it starts collapsed for each
    // new instance and is not kept when the activity is recreated.
    var expanded by remember { mutableStateOf(false) }

    // Modifier order matters: the horizontal padding comes before the click and size animation, so
    // the 16 dp margins are outside the tappable area, and animateContentSize is last so it
    // measures the full content, including the description.
    Column(
        modifier = modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .sClickable {
                expanded = !expanded
            }
            .animateContentSize(
                animationSpec = tween(
                    100,
                    easing = FastOutSlowInEasing
                )
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.padding(vertical = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            SIconView(
                painterResource(Res.drawable.radix_icons_dot_filled)
            )
            Spacer(Modifier.width(12.dp))
            // The weight makes the text column take whatever width is left after the dot, spacers
            // and arrow, so long titles wrap instead of pushing the arrow out of the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                STextView(
                    title,
                    style = MaterialTheme.typography.titleSmall.copy(
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                    )
                )

                // Both conditions must hold: the row is expanded and the description has text;
                // otherwise only the title shows.
                if (expanded) {
                    if (!description.isNullOrEmpty()) {
                        STextView(
                            description,
                            modifier = Modifier.fillMaxWidth(),
                            color = Color.Black.copy(alpha = 0.7f),
                        )
                    }
                }
            }
            Spacer(Modifier.width(12.dp))
            // The arrow only shows that there is something to expand; it stays the same whether
            // the row is open or closed.
            if (!description.isNullOrEmpty()) {
                SIconView(
                    painterResource(Res.drawable.right_arrow),
                    tint = ColorFilter.tint(Color.Black)
                )
            }
        }
    }
}


/**
 * Card version of the row, with a numbered circle and a summary of video, note and test counts.
 */
@Composable
fun ModuleMainComponent(
    index: Int,
    title: String,
    videoCount: Int? = null,
    noteCount: Int? = null,
    testCount: Int? = null,
    description: String? = null,
    modifier: Modifier = Modifier
) {
    var expanded by remember { mutableStateOf(false) }

    // Vertical padding is applied before the white background, so the 6 dp above and below stay
    // transparent and separate stacked cards; this gap is also outside the tappable area.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .background(Color.White, RoundedCornerShape(8.dp))
            .sClickable {
                expanded = !expanded
            }
            .animateContentSize(
                animationSpec = tween(
                    100,
                    easing = FastOutSlowInEasing
                )
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The circle colour alternates by the 1-based position: index 0 gives 1, which is odd,
            // so it gets the first colour; index 1 gives 2 and gets the second colour.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .background(
                        if ((index + 1) % 2 != 0) Color(0xFFFDE8E9)
                        else Color(0xFFE3E0EB),
                        CircleShape
                    ),
                Alignment.Center
            ) {
                // Numbers below 10 get a leading zero, so index 0 shows "01", index 8 shows "09"
                // and index 9 shows "10"; from 10 upward the number is shown as is.
                STextView(
                    if (index + 1 < 10) "0${index + 1}" else "${index + 1}",
                    modifier = Modifier.align(Alignment.Center),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Normal,
                    ),
                    textAlign = TextAlign.Center,
                )
            }
            Spacer(Modifier.width(12.dp))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start
            ) {
                STextView(
                    title,
                    style = MaterialTheme.typography.titleSmall.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                    ),
                )

                // Each missing count is shown as 0, so with all three null the line reads "0
                // Videos · 0 Notes · 0 Tests"; the plural wording stays even for a count of 1.
                STextView(
                    "${videoCount ?: 0} Videos · ${noteCount ?: 0} Notes · ${testCount ?: 0} Tests",
                    style = MaterialTheme.typography.labelMedium.copy(
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                    ),
                    color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.8f)
                )

                if (expanded) {
                    // As in ModuleComponent, an empty string is treated like null, so the card
                    // opens to nothing new.
                    if (!description.isNullOrEmpty()) {
                        STextView(
                            description,
                            modifier = Modifier.fillMaxWidth(),
                            color = Color.Black.copy(alpha = 0.7f),
                        )
                    }
                }
            }
            Spacer(Modifier.width(12.dp))
            // Only shown when a description exists; the arrow looks the same in both states.
            if (!description.isNullOrEmpty()) {
                SIconView(
                    painterResource(Res.drawable.right_arrow),
                    tint = ColorFilter.tint(Color.Black)
                )
            }
        }
    }
}
