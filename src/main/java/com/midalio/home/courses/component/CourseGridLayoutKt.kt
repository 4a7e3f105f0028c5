/*
 * Draws a clickable course tile: a rounded box of fixed height and full width, with a background
 * image filling it and the course name centred on top.
 */
package com.midalio.home.courses.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.selvario.components.image.SImageView
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.STextView
import com.selvario.models.content.CourseId
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.course_background
import org.jetbrains.compose.resources.painterResource

/**
 * The caller's modifier comes first in the chain, ahead of the 120dp height, full width, rounded
 * clip and click handling added here.
 */
@Composable
fun CourseGridLayout(
    course: CourseId,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {

    // The clip is applied before the click modifier, so the image and anything the click modifier
    // draws are cut to the 12dp rounded corners.
    Box(
        modifier = modifier
            .height(120.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .sClickable { onClick() },
        contentAlignment = Alignment.Center
    ) {

        // Placed first in the box so it sits beneath the text; it fills the box, so the tile's
        // fixed height bounds the image.
        SImageView(
            painter = painterResource(Res.drawable.course_background),
            modifier = Modifier.fillMaxSize()
        )

        // A null course name becomes empty text, so only the background image shows.
        STextView(
            text = course.courseName ?: "",
            style = MaterialTheme.typography.titleMedium,
            textAlign = TextAlign.Center,
            color = MaterialTheme.colorScheme.surfaceContainerHighest
        )

    }
}
