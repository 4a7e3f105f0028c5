/*
 * Two overloads of a Compose row that shows an icon, a 16 dp gap, and a column with an optional
 * title stacked above the main text. The first takes a Painter that defaults to the star drawable
 * and sizes it 26. The second takes an optional ImageVector sized 32.
 */
package com.midalio.home.description.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import com.selvario.components.icon.SIconView
import com.selvario.components.text.STextView

import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.icon_star

import org.jetbrains.compose.resources.painterResource

/**
 * The main text uses textStyle, which defaults to the ambient LocalTextStyle; the title gets no
 * style argument.
 */
@Composable
fun ListingCard(
    text: String,
    modifier: Modifier = Modifier,
    painter: Painter = painterResource(Res.drawable.icon_star),
    textStyle: TextStyle = LocalTextStyle.current,
    titleText: String? = null
){
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The painter is non-null, so this overload always draws an icon.
        SIconView(painter = painter, size = 26, contentDescription = null)
        Spacer(Modifier.width(16.dp))
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
             // The title is skipped only on null; an empty string still emits an STextView.
             titleText?.let {
                 STextView(text = it)
             }
            STextView(text = text, textStyle = textStyle)
        }
    }
}

@Composable
fun ListingCard(
    text: String,
    modifier: Modifier = Modifier,
    icons: ImageVector? = null,
    textStyle: TextStyle = LocalTextStyle.current,
    titleText: String? = null
){
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With no vector, the row still begins with the 16 dp spacer, so the text starts 16 dp in.
        if (icons != null) {
            // No contentDescription is passed here, so SIconView's own default for that parameter
            // applies.
            SIconView(imageVector = icons, size = 32)
        }
        Spacer(Modifier.width(16.dp))
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            titleText?.let {
                STextView(text = it)
            }
            STextView(text = text, textStyle = textStyle)
        }
    }
}
