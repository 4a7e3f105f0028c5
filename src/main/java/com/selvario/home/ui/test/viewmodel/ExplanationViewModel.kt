package com.selvario.home.ui.test.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.navigation.toRoute
import com.selvario.home.Explanation

/**
 * The explanation of one question (route Explanation): its text and an optional picture.
 */
class ExplanationViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {
    private val route = savedStateHandle.toRoute<Explanation>()
    val solution = route.solution
    val media = route.media
}
