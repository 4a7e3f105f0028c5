/*
 * Builds a screen header as a column. A fixed-height top row layers an optional back button at the
 * start, an optional centred one-line title, and any extra top contents inside one Box. Below that
 * row, a centred progress spinner appears while isLoading is true. The caller's content comes
 * last.
 */
package com.selvario.components.titlebar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.selvario.components.icon.SIconView
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.progress.CircularProgress
import com.selvario.components.text.STextView

import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.arrow_left

import org.jetbrains.compose.resources.painterResource

@Composable
fun SSimpleTitleBar(
    modifier: Modifier = Modifier,
    title: String? = null,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    onBackClick: (() -> Unit)? = null,
    topInset: Dp = 0.dp,
    bottomInset: Dp = 16.dp,
    topContents: (@Composable () -> Unit)? = { },
    isLoading: Boolean = false,
    lazyGrid: (LazyGridScope.() -> Unit)? = null,
    content: @Composable () -> Unit = { },
) {
    // statusBarsPadding moves everything below the system status bar. horizontalAlignment only
    // affects children narrower than the column.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = horizontalAlignment
    ) {
        // The bottom padding is applied after the 48dp height, so it takes 12dp from that height.
        // That leaves 36dp for the row's contents.
        Box(
            modifier = Modifier
                .height(48.dp)
                .fillMaxWidth()
                .padding(
                    bottom = 12.dp
                ),
            contentAlignment = Alignment.TopCenter
        ) {
            onBackClick?.let {
                // Tapping anywhere in this square box calls onBackClick. CenterStart pins it to
                // the leading edge of the row.
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(4.dp)
                        .size(48.dp)
                        .sClickable {
                            onBackClick()
                        },
                    contentAlignment = Alignment.Center
                ) {
                    SIconView(
                        painterResource(Res.drawable.arrow_left),
                        modifier = Modifier
                            .align(Alignment.Center),
                        contentDescription = "Go Back",
                    )
                }
            }
            title?.let {
                // The 48dp padding on both sides keeps the text clear of the back-button slot. The
                // title therefore stays centred whether or not a button is shown. maxLines = 1
                // keeps it from growing taller than the row.
                STextView(
                    text = title,
                    textStyle = MaterialTheme.typography.titleMedium,
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center)
                        .padding(start = 48.dp, end = 48.dp),
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                )
            }
            // This is drawn last in the Box, so it paints over the button and title. The default
            // empty lambda draws nothing, and null skips it.
            topContents?.invoke()
        }

        if (isLoading) {
            // The spinner is centred in the space below the header row.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgress()
            }
        }
        // Content is drawn whether or not isLoading is true.
        content()
    }
}
