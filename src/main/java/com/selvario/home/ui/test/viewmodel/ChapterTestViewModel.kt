package com.selvario.home.ui.test.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.selvario.common.handler.time.Timer
import com.selvario.home.repository.ContentRepository

/**
 * An untimed practice test (route ChapterTest): the live test without a countdown, since its duration is empty.
 */
class ChapterTestViewModel(
    repository: ContentRepository,
    savedStateHandle: SavedStateHandle
) : DynamicLiveTestViewModel(repository, Timer(), savedStateHandle)
