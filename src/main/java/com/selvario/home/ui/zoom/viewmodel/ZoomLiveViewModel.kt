/*
 * Rebuilds the ZOOMLive route object from the navigation arguments in SavedStateHandle when the
 * view model is created.
 */
package com.selvario.home.ui.zoom.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.navigation.toRoute

import com.selvario.home.ZOOMLive

class ZoomLiveViewModel(
    handle: SavedStateHandle
): ViewModel() {
    val zoom = handle.toRoute<ZOOMLive>()
}
