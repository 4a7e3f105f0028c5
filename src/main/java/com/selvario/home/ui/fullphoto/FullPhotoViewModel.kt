package com.selvario.home.ui.fullphoto

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.navigation.toRoute
import com.selvario.home.FullPhoto

/**
 * The image to show full screen, from the route.
 */
class FullPhotoViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {
    val url = savedStateHandle.toRoute<FullPhoto>().url
}
