/*
 * Reads the Notice navigation route's title and image from the saved state so the notice screen
 * can display them.
 */
package com.selvario.home.ui.notice

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.navigation.toRoute

import com.selvario.home.Notice

class NoticeViewModel(handle: SavedStateHandle) : ViewModel() {
    private val route = handle.toRoute<Notice>()

    val title = route.title
    val image = route.image
}
