package com.midalio.home.score

/**
 * Pairs a headline with its sub-line.
 */
internal data class ResultCopy(val title: String, val sub: String)
