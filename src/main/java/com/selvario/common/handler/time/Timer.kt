/*
 * Runs one countdown at a time as a coroutine on the main dispatcher. The job is kept so that a
 * new start or stopTimer can cancel it; a cancelled countdown stops inside delay and never calls
 * onFinished.
 */
package com.selvario.common.handler.time

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Desktop countdown on the main (UI) dispatcher, so the callbacks may write Compose state.
 */
class Timer : ITimer {
    private var job: Job? = null

    override fun startTimer(
        timerStartingValue: Long,
        intervalValue: Long,
        onTick: (Long) -> Unit,
        onFinished: () -> Unit
    ) {
        job?.cancel()
        job = CoroutineScope(Dispatchers.Main).launch {
            var left = timerStartingValue
            // For example, 3000 with 1000 ticks 3000, 2000 and 1000, then finishes; a start value
            // of zero or less finishes at once.
            while (left > 0) {
                onTick(left)
                delay(intervalValue)
                left -= intervalValue
            }
            onFinished()
        }
    }

    override fun stopTimer() {
        job?.cancel()
        job = null
    }
}
