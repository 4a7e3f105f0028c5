package com.selvario.home.notice

import com.selvario.home.HomeHarness
import com.selvario.home.eventually
import com.selvario.home.ui.notice.NoticeViewModel
import com.selvario.home.ui.noticelist.NoticeListViewModel
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class NoticesTest {
    init {
        HomeHarness.register("Sita Gurung").also { HomeHarness.signIn(it) }
    }

    @Test
    fun theBellListsNotificationsAndViewMoreListsTheNoticeBoard() {
        val notifications = HomeHarness.viewModel<NoticeListViewModel>("title" to "Notification")
        eventually { notifications.notificationResponse.value != null }
        assertEquals(listOf("New note"), notifications.notificationResponse.value!!.map { it.notificationTitle })
        assertNull(notifications.noticeBoardResponse.value)

        val board = HomeHarness.viewModel<NoticeListViewModel>("title" to "Notice Board")
        eventually { board.noticeBoardResponse.value != null && !board.commonUiState.value.isUiLoading }
        assertEquals(listOf("Live test", "Welcome"), board.noticeBoardResponse.value!!.map { it.title })
        assertNull(board.notificationResponse.value)

        // A row opens the notice with its title and text.
        val notice = HomeHarness.viewModel<NoticeViewModel>("title" to "Welcome", "image" to "New lessons every week.")
        assertEquals("Welcome", notice.title)
        assertEquals("New lessons every week.", notice.image)
    }
}
