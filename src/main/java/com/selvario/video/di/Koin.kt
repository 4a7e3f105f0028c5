/*
 * Koin module that registers NewVideoViewModel for view-model injection and a single
 * VideoStateManager instance shared by everything that injects it.
 */
package com.selvario.video.di

import com.selvario.video.data.VideoStateManager
import com.selvario.video.viewmodel.NewVideoViewModel
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

val videoViewModelModule = module {
    viewModelOf(::NewVideoViewModel)
    viewModelOf(::NewVideoViewModel)

    single { VideoStateManager() }
}
