/*
 * Shows a pull-to-refresh grid of course cards and passes a tapped course's id and name to a
 * navigation callback. CoursesScreen collects the view model's common UI state and course list
 * with lifecycle awareness. It shows any error as a toast and then clears it, and it requests
 * focus when it enters composition so the key handler built from the view model gets key events.
 * Only courses whose shouldShowInTest is true are listed. Each one becomes a TestCourseCard
 * showing the course image or a fallback icon, the course name and an optional package count
 * badge.
 */
package com.midalio.home.courses

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ImportContacts
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selvario.components.icon.SIconView
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.scrollbar.setDesktopScrollbar
import com.selvario.components.text.STextView
import com.selvario.components.titlebar.SSimpleTitleBar
import com.selvario.components.toast.SToast
import com.selvario.home.ui.courses.CoursesViewModel
import com.selvario.models.content.CourseId
import org.koin.compose.viewmodel.koinViewModel

/**
 * The default goTestTopicScreen does nothing, so taps only navigate when the caller supplies a
 * callback. A null course id or name reaches the callback as an empty string.
 */
@Composable
fun CoursesScreen(
    viewModel: CoursesViewModel = koinViewModel(),
    goTestTopicScreen: (
        courseId: String,
        courseName: String,
    ) -> Unit = { _, _ -> },
) {
    val commonUiState by viewModel.commonUiState.collectAsStateWithLifecycle()
    val courses by viewModel.courses.collectAsStateWithLifecycle()
    // The error is read during composition. Without clearError, every recomposition that still saw
    // the same error would call SToast again.
    commonUiState.error?.let {
        SToast(it)
        viewModel.clearError()
    }

    // Remembering the requester keeps one instance across recompositions, so the focusRequester
    // modifier below and the effect refer to the same object.
    val focusRequester = remember { FocusRequester() }

    // The effect runs after the first composition, once the requester is attached to the focusable
    // Column. Because its key never changes, it runs once each time the screen enters composition.
    LaunchedEffect(focusRequester) {
        focusRequester.requestFocus()
    }

    val courseLazyListState = rememberLazyGridState()

    // The refresh lambda is remembered per view model, so PullToRefreshBox gets the same instance
    // on every recomposition unless the view model changes.
    PullToRefreshBox(
        isRefreshing = commonUiState.isRefreshing,
        onRefresh = remember(viewModel) {
            {
                viewModel.hitOnRefresh()
            }
        },
    ) {
        // The preview key handler sits on the same Column that is made focusable and focused. It
        // sees key events while this Column or a child holds focus, and it is built only once for
        // each view model.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .onPreviewKeyEvent(remember(viewModel) { coursesScreenKeyHandler(viewModel) })
                .focusRequester(focusRequester)
                .focusable()
                .systemBarsPadding(),
        ) {
            SSimpleTitleBar(
                title = "Test",
            )
            Box(
                modifier = Modifier
                    .fillMaxSize(),
                contentAlignment = Alignment.TopStart,
            ) {
                // Adaptive columns fit as many 160dp-minimum cells as the width allows and share
                // the leftover space. For example, a 400dp-wide screen leaves 368dp after the 16dp
                // side padding. With 12dp spacing, that gives (368 + 12) / (160 + 12) = 2 columns
                // of 178dp each.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(minSize = 160.dp),
                    modifier = Modifier
                        .fillMaxSize()
                        .imePadding()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    state = courseLazyListState,
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // A null course list gives an empty grid. A null shouldShowInTest counts as
                    // false, so that course is hidden.
                    val filteredCourses = courses?.filter { it.shouldShowInTest == true }.orEmpty()

                    // Stable keys let animateItem animate cards that move, appear or disappear
                    // when the filtered list changes after a refresh.
                    items(
                        items = filteredCourses,
                        key = {
                            it.id ?: ""
                        },
                        itemContent = { course ->
                            TestCourseCard(
                                modifier = Modifier.animateItem(),
                                course = course,
                                onClick = {
                                    goTestTopicScreen(
                                        course.id ?: "",
                                        course.courseName ?: "",
                                    )
                                },
                            )
                        },
                    )
                }
                // The scrollbar is placed after the grid inside the Box, so it draws on top at the
                // right edge. It reads the same grid state to track the scroll position.
                courseLazyListState.setDesktopScrollbar(
                    modifier = Modifier.align(Alignment.CenterEnd),
                )
            }
        }
    }
}

/**
 * Renders one course as a rounded, shadowed card with a clickable surface.
 */
@Composable
fun TestCourseCard(
    course: CourseId,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val cardShape = remember { RoundedCornerShape(16.dp) }

    // The interaction source is remembered per card, so the pressed state and its animation
    // survive recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // The target is 0.97 while isPressed is true and 1 otherwise, and it eases between the two
    // over 120 ms.
    val scale by animateFloatAsState(
        targetValue = if (isPressed) 0.97f else 1f,
        animationSpec = tween(durationMillis = 120),
        label = "scale",
    )

    // Modifier order matters here. Scale comes first so the shadow, clip and border all shrink
    // together. The shadow comes before clip so it is drawn outside the rounded shape. The
    // background comes after clip so the surface color fills only the rounded area.
    Column(
        modifier = modifier
            .scale(scale)
            .shadow(
                elevation = 4.dp,
                shape = cardShape,
                ambientColor = Color.Black.copy(alpha = 0.06f),
                spotColor = Color.Black.copy(alpha = 0.08f),
            )
            .clip(cardShape)
            .background(MaterialTheme.colorScheme.surface)
            .border(
                width = 1.dp,
                color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f),
                shape = cardShape,
            )
            .sClickable(
                onClick = onClick,
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The header keeps a 16:9 ratio at any column width. For example, a 178dp-wide card gets a
        // header about 100dp tall.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.06f)),
            contentAlignment = Alignment.Center,
        ) {
            // Both null and empty image strings take the icon branch, so SImageViewAsync is called
            // only with a non-empty URL.
            if (!course.image.isNullOrEmpty()) {
                // A blurred copy of the same image fills the header as a backdrop behind the sharp
                // thumbnail.
                SImageViewAsync(
                    imageUrl = course.image ?: "",
                    modifier = Modifier
                        .fillMaxSize()
                        .blur(radius = 10.dp),
                )
                // This thumbnail is drawn after the backdrop, so it sits on top in the center.
                // Size 90dp minus 8dp padding on each side leaves a 74dp square, cropped to fill
                // and clipped to 12dp corners.
                SImageViewAsync(
                    imageUrl = course.image ?: "",
                    modifier = Modifier
                        .size(90.dp)
                        .padding(8.dp)
                        .aspectRatio(1f)
                        .clip(RoundedCornerShape(12.dp)),
                    contentScale = ContentScale.Crop,
                )
            } else {
                // The fallback shows a 64dp tinted tile with a 32dp book icon when the course has
                // no image.
                Box(
                    modifier = Modifier
                        .size(64.dp)
                        .background(
                            color = MaterialTheme.colorScheme.primary.copy(alpha = 0.1f),
                            shape = RoundedCornerShape(16.dp),
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    SIconView(
                        imageVector = Icons.Rounded.ImportContacts,
                        size = 32,
                        tint = MaterialTheme.colorScheme.primary,
                    )
                }
            }
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Course names are centered and limited to two lines. Longer names end with an
            // ellipsis, which keeps card heights in a row close to each other.
            STextView(
                text = course.courseName ?: "",
                color = MaterialTheme.colorScheme.onSurface,
                textStyle = MaterialTheme.typography.titleSmall.copy(
                    fontWeight = FontWeight.Bold,
                    lineHeight = 20.sp,
                ),
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )

            // A null count hides the badge, while zero still shows it. For example, 12 reads "12
            // Packages".
            course.packageCount?.let { package_count ->
                Box(
                    modifier = Modifier
                        .background(
                            color = MaterialTheme.colorScheme.primary.copy(alpha = 0.08f),
                            shape = RoundedCornerShape(20.dp),
                        )
                        .padding(horizontal = 10.dp, vertical = 3.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    STextView(
                        text = "$package_count Packages",
                        color = MaterialTheme.colorScheme.primary,
                        textStyle = MaterialTheme.typography.labelSmall.copy(
                            fontSize = 10.sp,
                            fontWeight = FontWeight.SemiBold,
                        ),
                    )
                }
            }
        }
    }
}
