package com.midalio.home.test

import androidx.compose.runtime.DisposableEffectResult
import com.selvario.home.ui.test.viewmodel.SubjectiveViewModel

// A custom DisposableEffectResult to hold our timer-stopping logic.
private class StopTimerOnDispose(private val viewModel: SubjectiveViewModel) : DisposableEffectResult {
    /**
     * Disposal also happens when the effect's keys change, which stops the timer then too.
     */
    override fun dispose() {
        // This code runs when the effect leaves the composition.
        viewModel.stopTimer()
    }
}
