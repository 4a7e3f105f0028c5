/*
 * Lays out a screen as a 48dp top bar followed by an optional loading spinner and an optional
 * content column, all inside a width-filling Column padded below the status bar. The top bar
 * stacks its pieces in one Box: a back button at the start, a single-line centred title, an
 * optional WhatsApp icon and an optional Submit button at the end. Clicks are handed straight to
 * the caller's lambdas. The nullable callbacks and flags decide which pieces appear, so leaving
 * them at their defaults gives a bare back bar.
 */
package com.selvario.components.titlebar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.selvario.components.button.STextButton
import com.selvario.components.icon.SIconView
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.progress.CircularProgress
import com.selvario.components.text.STextView

import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.arrow_left
import talmevik.composeapp.generated.resources.brand_whatsapp

import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Optional pieces are switched on by non-null values: title shows text, onSubmitClicked adds the
 * Submit button, and content adds the body column; onBackClick defaults to a no-op, so the back
 * button is always drawn.
 */
@Composable
fun STitleBar(
    modifier: Modifier = Modifier,
    title: String? = null,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    onBackClick: () -> Unit = {},
    verticalPadding: Dp = 0.dp,
    isLoading: Boolean = false,
    horizontalPadding: Dp = 16.dp,
    isScrollable: Boolean = true,
    onSubmitClicked: (() -> Unit)? = null,
    shouldShowWhatsAppButton: Boolean? = false,
    onWhatsAppClicked: (() -> Unit)? = null,
    content: (@Composable ColumnScope.() -> Unit)? = null,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            contentAlignment = Alignment.TopCenter
        ) {
            // The 48dp touch target sits inside 4dp padding, so the back button takes 56dp of
            // width at the start edge.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(4.dp)
                    .size(48.dp)
                    .sClickable { onBackClick() },
                contentAlignment = Alignment.Center
            ) {
                SIconView(
                    painter = painterResource(Res.drawable.arrow_left),
                    modifier = Modifier.align(Alignment.Center),
                    contentDescription = "Go Back"
                )
            }
            // The equal 48dp start and end padding keeps the centred text centred in the full
            // width while leaving room for the buttons at both edges.
            title?.let {
                STextView(
                    text = title,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 48.dp, end = 48.dp)
                        .align(Alignment.Center),
                    style = MaterialTheme.typography.titleMedium,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                )
            }
            // Comparing with true treats a null flag the same as false; the icon also needs a
            // non-null onWhatsAppClicked, so the flag alone shows nothing.
            if (shouldShowWhatsAppButton == true) {
                onWhatsAppClicked?.let { onClick ->
                    SIconView(
                        painter = painterResource(Res.drawable.brand_whatsapp),
                        modifier = Modifier.sClickable { onClick() },
                        size = 24
                    )
                }
            }
            // Only the presence of the callback controls the button, so passing any lambda shows
            // Submit.
            if (onSubmitClicked != null) {
                STextButton(
                    text = "Submit",
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 12.dp),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontWeight = FontWeight.SemiBold
                    ),
                    onClick = { onSubmitClicked() },
                )
            }
        }

        // The spinner Box fills the remaining size and comes before the content, so any content is
        // laid out below it.
        if (isLoading) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgress()
            }
        }

        content?.let {
            // The scroll state is remembered only when content is given, because this call sits
            // inside the let.
            val scrollState = rememberScrollState()
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .imePadding()
                    .padding(horizontal = horizontalPadding, vertical = verticalPadding)
                    .then(if (isScrollable) Modifier.verticalScroll(scrollState) else Modifier),
                verticalArrangement = Arrangement.spacedBy(32.dp),
                horizontalAlignment = horizontalAlignment
            ) {
                // The caller's lambda runs with this column as its ColumnScope, so its children
                // get the 32dp spacing and the chosen horizontal alignment.
                it.invoke(this)
                // This trailing spacer is as tall as the navigation bar inset, so the last item
                // can scroll clear of it; spacedBy also adds a 32dp gap before it.
                Spacer(modifier = Modifier.navigationBarsPadding())
            }
        }
    }
}

@Preview
@Composable
private fun STitleBarPreview() {
    // With all defaults, the preview shows only the back arrow.
    STitleBar()
}
