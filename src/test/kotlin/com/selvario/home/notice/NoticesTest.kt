/*
 * NoticeListViewModel decides what to load from its "title" argument: "Notification" fills only
 * notificationResponse, and "Notice Board" fills only noticeBoardResponse. NoticeViewModel simply
 * exposes the arguments it was given, and the notice text travels under the "image" key.
 */
package com.selvario.home.notice

import com.selvario.StandInApp
import com.selvario.StandInApp.await
import com.selvario.home.ui.notice.NoticeViewModel
import com.selvario.home.ui.noticelist.NoticeListViewModel
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class NoticesTest {
    init {
        StandInApp.register("Sita Gurung").also { StandInApp.signIn(it) }
    }

    @Test
    fun theBellListsNotificationsAndViewMoreListsTheNoticeBoard() {
        val notifications = StandInApp.viewModelWith<NoticeListViewModel>("title" to "Notification")
        await("notificationResponse") { notifications.notificationResponse.value != null }
        assertEquals(listOf("New note"), notifications.notificationResponse.value!!.map { it.notificationTitle })
        // The other list stays null, which shows that each title triggers only its own fetch.
        assertNull(notifications.noticeBoardResponse.value)

        val board = StandInApp.viewModelWith<NoticeListViewModel>("title" to "Notice Board")
        // Loading is awaited as well, because the list can be set before the loading flag drops.
        await("noticeBoardResponse") { board.noticeBoardResponse.value != null && !board.commonUiState.value.isUiLoading }
        assertEquals(listOf("Live test", "Welcome"), board.noticeBoardResponse.value!!.map { it.title })
        assertNull(board.notificationResponse.value)

        // A row opens the notice with its title and text.
        val notice = StandInApp.viewModelWith<NoticeViewModel>("title" to "Welcome", "image" to "New lessons every week.")
        assertEquals("Welcome", notice.title)
        // The notice text is read back unchanged from the "image" argument.
        assertEquals("New lessons every week.", notice.image)
    }
}
