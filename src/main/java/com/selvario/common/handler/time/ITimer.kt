package com.selvario.common.handler.time

/**
 * A countdown: onTick gets the milliseconds left every countDownInterval, then onFinished once at zero.
 * Starting again or stopping cancels the running countdown.
 */
interface ITimer {
    fun startTimer(millisInFuture: Long, countDownInterval: Long, onTick: (Long) -> Unit, onFinished: () -> Unit)
    fun stopTimer()
}
