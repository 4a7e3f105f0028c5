package com.selvario.home.ui.description.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.navigation.toRoute
import com.selvario.home.FullDescription

/** Responsible for retrieving the full description passed via navigation arguments.
 */

class FullDescriptionViewModel(handle: SavedStateHandle) : ViewModel() {

    /**
     * Decoded once at construction from the navigation arguments the handle holds for
     * FullDescription.
     */
    private val route = handle.toRoute<FullDescription>()
    val description: String = route.description
}
