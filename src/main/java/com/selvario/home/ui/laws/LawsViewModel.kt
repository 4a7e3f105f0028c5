package com.selvario.home.ui.laws

import androidx.lifecycle.ViewModel
import com.selvario.home.repository.ContentRepository

/**
 * The Laws tab's view model; the tab shows nothing yet, so nothing is asked of it.
 */
class LawsViewModel(
    private val contentRepository: ContentRepository,
) : ViewModel()
