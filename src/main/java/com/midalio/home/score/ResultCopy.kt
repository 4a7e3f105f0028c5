package com.midalio.home.score

/**
 * Pairs a headline with its sub-line; private, so file-scoped.
 */
private data class ResultCopy(val title: String, val sub: String)
