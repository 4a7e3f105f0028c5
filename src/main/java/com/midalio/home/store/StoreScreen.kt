/*
 * Renders the store screen for buying course packages from the state that StoreViewModel exposes.
 * StoreScreen collects the courses, the common UI state and the course-with-packages list, then
 * picks one of three layouts. A spinner shows while loading, an empty message shows when there are
 * no courses, and the list is also composed when the screen is not loading. The list is built by
 * CourseWithPackages, which draws one card per course. Collapsed cards show two packages, and each
 * card's expand flag lives in the view model's SnapshotStateMap, keyed by list index. Buy and
 * description taps are passed up through the callbacks given to StoreScreen.
 */
package com.midalio.home.store

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.midalio.home.store.components.CourseCardNew
import com.midalio.home.store.components.CourseWithContentCard
import com.selvario.common.triggerer.Trigger
import com.selvario.components.button.secondary.SSecondaryButton
import com.selvario.components.progress.CircularProgress
import com.selvario.components.scrollbar.setDesktopScrollbar
import com.selvario.components.text.STextView
import com.selvario.components.titlebar.SSimpleTitleBar
import com.selvario.components.toast.SToast
import com.selvario.home.ui.store.viewmodel.StoreViewModel
import com.selvario.models.home.SuggestedPackages
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.icon_store
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun StoreScreen(
    viewModel: StoreViewModel = koinViewModel(),
    onBuyClicked: (
        courseId: String,
        packageName: String,
        packagePrice: String,
        packageDuration: String,
        durationType: String,
        bannerImage: String,
        flow: Boolean
    ) -> Unit = { _, _, _, _, _, _, _ -> },
    goDescriptionScreen: (String) -> Unit = {},

    ) {
    // The page-count lambda reads the current value of courses directly, giving 0 while it is
    // null.
    val state = rememberPagerState(pageCount = { viewModel.courses.value?.size ?: 0 })
    var selectedIndex by rememberSaveable { mutableStateOf(0) }
    val courses by viewModel.courses.collectAsStateWithLifecycle()
    val commonUiState = viewModel.commonUiState.collectAsStateWithLifecycle()
    val courseWithPackages by viewModel.courseWithPackages.collectAsStateWithLifecycle()
    val biometricFocusRequester = remember { FocusRequester() }
    // Reading Trigger.shouldRefreshStore here during composition makes a change to it a new key
    // for the effect below, which then calls autoTrigger again.
    val shouldRefresh = Trigger.shouldRefreshStore.value
    // The key is a requester remembered once, so this runs when the screen enters composition and
    // focuses the Column, letting onPreviewKeyEvent pass key events to handleKeyEvent.
    LaunchedEffect(biometricFocusRequester) {
        biometricFocusRequester.requestFocus()
    }
    LaunchedEffect(shouldRefresh) {
        viewModel.autoTrigger()
    }

    val listState = rememberLazyListState()

    // SToast is composed only while error is non-null, and clearError is called in the same
    // composition pass.
    commonUiState.value.error?.let {
        SToast(it)
        viewModel.clearError()
    }
    // The refresh indicator follows isRefreshing from the common UI state, and a pull gesture
    // calls hitOnRefresh.
    PullToRefreshBox(isRefreshing = commonUiState.value.isRefreshing, onRefresh = {
        viewModel.hitOnRefresh()
    }) {
        // focusRequester is placed before focusable in the chain so the requester attaches to this
        // Column's own focus target.
        Column(
            modifier = Modifier.fillMaxSize().onPreviewKeyEvent(viewModel::handleKeyEvent)
                .focusRequester(biometricFocusRequester)
                .focusable().systemBarsPadding(),
        ) {

            SSimpleTitleBar(
                title = "Buy Courses"
            )
            // Loading takes precedence, so the spinner replaces both the empty message and the
            // list.
            if (commonUiState.value.isUiLoading) {
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier.fillMaxSize()
                ) {
                    CircularProgress()
                }
            } else {
                if (courses.isNullOrEmpty()) {
                    Box(
                        contentAlignment = Alignment.Center,
                        modifier = Modifier.fillMaxSize()
                    ) {
                        STextView(
                            "No Courses Found",
                            Modifier.align(Alignment.Center)
                        )
                    }
                }

                // weight(1f) sizes this Box from the height left in the Column after its
                // unweighted children, which gives the LazyColumn bounded constraints.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.TopStart,
                ) {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = listState
                    ) {

                        item {
                            BuyDescription()
                        }

                        // All course cards sit in a single lazy item, so they are composed
                        // together rather than one per row, and a null list becomes empty.
                        item {
                            CourseWithPackages(
                                courseWithPackages ?: emptyList(),
                                viewModel.expandedStatesStore,
                                { viewModel.toggleExpandedState(it) },
                                onBuyClicked,
                                goDescriptionScreen
                            )
                        }
                        item {
                            BuyBottomDescription()
                        }
                    }

                    // The scrollbar shares listState with the LazyColumn and overlays the Box's
                    // end edge.
                    listState.setDesktopScrollbar(Modifier.align(Alignment.CenterEnd))
                }
            }
        }

    }
}


/**
 * Draws one card per course, showing up to two packages unless the card is expanded. For a course
 * with more than two packages it also shows a See more / See less button that calls toggle with
 * the course's index.
 */
@Composable
fun CourseWithPackages(
    courseWithPackages: List<SuggestedPackages>,
    expandedStates: SnapshotStateMap<Int, Boolean>,
    toggle: (index: Int) -> Unit,
    onBuyClicked: (
        courseId: String,
        packageName: String,
        packagePrice: String,
        packageDuration: String,
        durationType: String,
        bannerImage: String,
        flow: Boolean
    ) -> Unit = { _, _, _, _, _, _, _ -> },
    goDescriptionScreen: (String) -> Unit = {},
) {
    Column(
        modifier = Modifier.fillMaxSize()
            .padding(horizontal = 16.dp)
    ) {
        // The index i is used both as the key into expandedStates and, plus one, as the card
        // number. For example, the third course reads expandedStates[2] and shows number 3, and a
        // missing key counts as collapsed.
        courseWithPackages.forEachIndexed { i, pkg ->
            val isExpanded = expandedStates[i] ?: false
            val image = Res.drawable.icon_store
            CourseWithContentCard(
                cardNumber = i + 1,
                title = pkg.courseName,
                icon = painterResource(image),
                description = "${pkg.packages?.size ?: 0} Packages",
                imageUrl = pkg.image,
                modifier = Modifier.padding(bottom = 24.dp)
            ) {
                Column(
                    Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color(0x111B243B))
                ) {
                    val displayPackages = if (isExpanded) {
                        pkg.packages
                    } else {
                        // With five packages, the collapsed view shows the first two. A null
                        // packages list stays null, so the forEach below draws nothing.
                        pkg.packages?.take(2) // only first 2 when collapsed
                    }

                    // packageName!! throws if a package has no name. id!! in the two click
                    // handlers throws only when that handler runs.
                    displayPackages?.forEach { packages ->
                        CourseCardNew(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 12.dp, vertical = 16.dp),
                            packageName = packages.packageName!!,
                            description = packages.description,
                            currency = packages.currency,
                            validity = packages.validity?.valid,
                            duration = packages.validity?.period,
                            startDate = packages.startDate,
                            endDate = packages.endDate,
                            packageDiscountPrice = packages.packageDiscountprice,
                            packagePrice = packages.packagePrice,
                            imageUrl = packages.bannerImage ?: "",
                            onBuyClicked = {
                                onBuyClicked.invoke(
                                    packages.id!!,
                                    packages.packageName,
                                    packages.packageDiscountprice.toString(),
                                    packages.validity?.valid?.toString() ?: "",
                                    packages.validity?.period ?: "",
                                    packages.bannerImage ?: "",
                                    true
                                )
                            },
                            onDescriptionClicked = {
                                goDescriptionScreen.invoke(packages.id!!)
                            }
                        )
                    }
                    Spacer(modifier = Modifier.height(12.dp))
                }
                // Elvis binds tighter than >, so this reads (size ?: 0) > 2. Three packages show
                // the button, while two or a null list do not.
                if (pkg.packages?.size ?: 0 > 2) {
                    SSecondaryButton(
                        text = if (isExpanded) "See less" else "See more",
                        modifier = Modifier
                            .padding(top = 16.dp)
                            .height(38.dp)
                            .fillMaxWidth(),
                        onClick = { toggle(i) },
                        textColor = MaterialTheme.colorScheme.primary,
                    )
                }

            }

        }
        // navigationBarsPadding keeps the last card clear of the system navigation bar.
        Spacer(modifier = Modifier.navigationBarsPadding().padding(bottom = 12.dp))
    }
}
