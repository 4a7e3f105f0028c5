package com.selvario.common.handler.time

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Timer : ITimer {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var job: Job? = null

    override fun startTimer(millisInFuture: Long, countDownInterval: Long, onTick: (Long) -> Unit, onFinished: () -> Unit) {
        job?.cancel()
        job = scope.launch {
            var left = millisInFuture
            while (left > 0) {
                onTick(left)
                delay(minOf(countDownInterval, left))
                left -= countDownInterval
            }
            onFinished()
        }
    }

    override fun stopTimer() {
        job?.cancel()
        job = null
    }
}
