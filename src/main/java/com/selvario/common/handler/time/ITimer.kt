package com.selvario.common.handler.time

/**
 * A countdown: onTick gets the milliseconds left, once at the start and then every intervalValue,
 * and onFinished runs when none are left. Starting again replaces a running countdown.
 */
interface ITimer {
    fun startTimer(
        timerStartingValue: Long,
        intervalValue: Long,
        onTick: (Long) -> Unit,
        onFinished: () -> Unit
    )

    fun stopTimer()
}
