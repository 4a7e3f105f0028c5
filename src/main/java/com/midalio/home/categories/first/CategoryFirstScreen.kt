/*
 * Renders a category screen whose body switches on the view model's initiallySelected value: 0
 * shows analytics cards followed by sub-courses with a desktop scrollbar, 1 shows videos, 2 shows
 * notes in a grid and 3 shows tests. Each row is drawn by an item extension function that receives
 * a navigation callback, and the video, note and test items also get the view model and the shared
 * purchaseDialogue state. Any of them can open the purchase dialog by setting that state's first
 * value to true. Errors from commonUiState are shown as a toast, and a global Trigger flag asks
 * the view model to refresh.
 */
package com.midalio.home.categories.first

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selvario.common.triggerer.Trigger
import com.selvario.components.grid.SVerticalGrid
import com.selvario.components.progress.CircularProgress
import com.selvario.components.scrollbar.setDesktopScrollbar
import com.selvario.components.text.STextView
import com.selvario.components.titlebar.STitleBar
import com.selvario.components.toast.SToast
import com.selvario.home.ui.categories.first.viewmodel.CategoriesFirstViewModel
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun CategoryFirstScreen(
    viewModel: CategoriesFirstViewModel = koinViewModel(),
    goSecondScreen: (courseId: String, packageId: String, chapterId: String) -> Unit = { _, _, _ -> },
    goPDFScreen: (fileType: String, fileName: String) -> Unit = { _, _ -> },
    goTestInstructionScreen: (testId: String) -> Unit = {},
    goPerformanceScreen: (packageId: String?) -> Unit = {},
    goDescriptionScreen: (packageId: String) -> Unit = {},
    goVideoScreen: (playlistId: String, videoId: String) -> Unit = { _, _ -> },
    goSystemBack: () -> Unit = {}
) {
    val commonUiState = viewModel.commonUiState.collectAsStateWithLifecycle()
    val subCourses = viewModel.getSubCourses().collectAsStateWithLifecycle()
    val analytics = viewModel.analytics.collectAsStateWithLifecycle()
    // The returned state is not read on this screen; collecting it keeps the link state flow
    // subscribed while the lifecycle is at least started.
    viewModel.getLinkState().collectAsStateWithLifecycle()

    val toastMsg = commonUiState.value.error
    // The toast is emitted and clearError is called in the same composition pass.
    toastMsg?.let {
        SToast(message = it)
        viewModel.clearError()
    }

    // First says whether the dialog is visible and third is the word placed in its message; second
    // is not read here. rememberSaveable keeps the dialog state across configuration changes.
    val purchaseDialogue = rememberSaveable {
        mutableStateOf<Triple<Boolean, String?, String?>>(Triple(first = false,null,null))
    }
    var showPurchaseDialogue by purchaseDialogue

    // Declare the LazyListState
    val subCoursesStateList = rememberLazyListState()

    // The effect restarts whenever the flag's value changes but calls autoTrigger only when it is
    // true, so a change from false to true triggers a refresh and a change back to false does
    // nothing.
    LaunchedEffect(Trigger.shouldRefreshFirstCategory.value) {
        if (Trigger.shouldRefreshFirstCategory.value) {
            viewModel.autoTrigger()
        }
    }

    STitleBar(
        title = viewModel.pageTitle,
        isLoading = commonUiState.value.isUiLoading,
        onBackClick = goSystemBack,
        isScrollable = false
    ) {
        // Any value outside 0 to 3 leaves the title bar body empty.
        when(viewModel.initiallySelected.value) {
            0 -> {
                Box {
                    LazyColumn(
                        state = subCoursesStateList
                    ) {
                        // Analytics cards are added as unkeyed items ahead of the sub-course rows,
                        // so they scroll as part of the same list.
                        analytics.value?.forEach {
                            item { it.analyticsCard(goPerformanceScreen) }
                        }
                        // Keying rows by id lets each row's state follow its item when the list
                        // changes; a null list renders no rows.
                        itemsIndexed(
                            items = subCourses.value ?: emptyList(),
                            key = { _, it ->
                                it.id ?: ""
                            }
                        ) { _, itemList ->
                            itemList.subCourseItem(goSecondScreen)
                        }
                    }

                    // Align the vertical scrollbar to the end of the Box
                    setDesktopScrollbar(
                        scrollState = subCoursesStateList,
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                    )
                }
            }
            // Unlike tab 0, this list creates its own scroll state and shows no desktop scrollbar.
            1 -> {
                LazyColumn {
                    items(
                        items = viewModel.videoList.value ?: emptyList(),
                        key = {
                            it.id ?: ""
                        }
                    ) {itemList ->
                        itemList.videoItem(
                            viewModel,
                            goVideoScreen,
                            purchaseDialogue,
                        )
                    }
                }
            }
            2 -> {
                // Notes use the grid items overload, so each note occupies one grid cell.
                SVerticalGrid {
                    items(
                        items = viewModel.notes.value ?: emptyList(),
                        key = {
                            it.id ?: ""
                        }
                    ) {itemList ->
                        itemList.noteItem(
                            viewModel,
                            goPDFScreen,
                            purchaseDialogue,
                        )
                    }
                }
            }
            3 -> {
                LazyColumn {
                    items(
                        items = viewModel.testLists.value ?: emptyList(),
                        key = {
                            it.id ?: ""
                        }
                    ) {itemList ->
                        itemList.testItem(
                            viewModel,
                            goTestInstructionScreen,
                            purchaseDialogue,
                        )
                    }
                }
            }
        }
    }

    // Any item that sets purchaseDialogue shows this dialog, and every close path resets the state
    // to false with both strings null.
    if (showPurchaseDialogue.first == true) {
        AlertDialog(
            onDismissRequest = { showPurchaseDialogue = Triple(first = false,null,null) },
            confirmButton = {
                if (commonUiState.value.isVerificationLoading) {
                    // While verification is loading, a spinner replaces the confirm button, so
                    // purchase cannot be pressed until loading ends.
                    CircularProgress()
                } else {
                    // Navigation to the description screen happens only when the content package
                    // id is not null, but the dialog closes in both cases.
                    TextButton(onClick = {
                        viewModel.getContentPackageId().value?.let { goDescriptionScreen(it) }
                        showPurchaseDialogue = Triple(first = false,null,null)
                    }) {
                        Text("Purchase Now")
                    }
                }
            },
            dismissButton = {
                TextButton(onClick = { showPurchaseDialogue = Triple(first = false,null,null) }) {
                    Text("Cancel")
                }
            },
            title = { Text("Alert!") },
            text = { STextView("You need to purchase the package to open this ${showPurchaseDialogue.third}.") }
        )
    }
}
