/*
 * Shows a titled list of either push notifications or notice-board posts, chosen by the view
 * model's title. Lifecycle-aware collection of three view-model flows recomposes the screen as
 * they change. The shared UI state drives the loading flag and the error toast, and the two
 * response lists feed whichever LazyColumn is shown. Tapping a card passes two strings to
 * goNoticeScreen, and their meaning differs by branch.
 */
package com.midalio.home.noticelist

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.midalio.home.noticelist.component.NoticeCard
import com.selvario.components.titlebar.STitleBar
import com.selvario.components.toast.SToast
import com.selvario.constant.DateTimeUtils
import com.selvario.home.ui.noticelist.NoticeListViewModel
import org.koin.compose.viewmodel.koinViewModel

/**
 * Only goSystemBack must be supplied; the view model defaults to a Koin-provided instance and
 * goNoticeScreen to a no-op.
 */
@Composable
fun NoticeListScreen(
    viewModel: NoticeListViewModel = koinViewModel(),
    goNoticeScreen: (String, String) -> Unit = { _, _ -> },
    goSystemBack: () -> Unit
) {
    val commonUiState = viewModel.commonUiState.collectAsStateWithLifecycle()
    val noticeBoardResponse = viewModel.noticeBoardResponse.collectAsStateWithLifecycle()
    val notificationResponse = viewModel.notificationResponse.collectAsStateWithLifecycle()

    val lazyListState = rememberLazyListState()


    // The toast is shown and clearError is called in the same composition pass.
    commonUiState.value.error?.let {
        SToast(it)
        viewModel.clearError()
    }

    STitleBar(
        onBackClick = goSystemBack,
        title = viewModel.title,
        isLoading = commonUiState.value.isUiLoading,
        isScrollable = false
    ) {

        // The "notification" title shows push notifications; any other title shows the notice board.
        if (viewModel.title.lowercase() == "notification") {
            LazyColumn(state = lazyListState) {
                // A null list renders as empty, and an item with a null id gets the empty string
                // as its key.
                items(
                    notificationResponse.value ?: emptyList(),
                    key = { it.id ?: "" }) { notificationResponse ->

                    NoticeCard(
                        title = notificationResponse.notificationTitle ?: "",
                        date = DateTimeUtils.changeDate(notificationResponse.createdAt, "yyyy-MM-dd, HH:mm"),
                        subTitle = notificationResponse.notificationBody,
                    ) {

                        // The first argument joins title and body with a blank line, so title
                        // "Sale" and body "Today" give "Sale \n\n Today"; the second is the image,
                        // or empty if missing.
                        goNoticeScreen(
                            (notificationResponse.notificationTitle
                                ?: "") + " \n\n " + (notificationResponse.notificationBody
                                ?: ""),
                            notificationResponse.image ?: ""
                        )
                    }
                }
            }
        } else {
            LazyColumn(state = lazyListState) {
                items(
                    noticeBoardResponse.value ?: emptyList(),
                    key = { it.id ?: "" }) { noticeBoardResponse ->

                    NoticeCard(
                        title = noticeBoardResponse.title ?: "",
                        date = DateTimeUtils.changeDate(noticeBoardResponse.createdAt, "yyyy-MM-dd, HH:mm"),
                    ) {

                        // In this branch the second argument is the notice text, not an image.
                        goNoticeScreen(
                            noticeBoardResponse.title ?: "",
                            noticeBoardResponse.notice ?: ""
                        )

                    }
                }

            }
        }
    }

}
