package com.midalio.home.categories.newsecond

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import com.midalio.home.store.components.CourseWithContentCard

/**
 * A numbered chapter card with its icon, title and a badge line, and the chapter's items below.
 */
@Composable
fun ChapterWithContentCard(
    chapterPrefix: Int,
    chapterTitle: String?,
    icon: Painter,
    badgeText: String,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) = CourseWithContentCard(chapterPrefix, chapterTitle, icon, badgeText, null, modifier, shouldShowIcon = true, content = content)
