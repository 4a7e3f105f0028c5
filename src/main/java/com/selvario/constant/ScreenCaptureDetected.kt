package com.selvario.constant

import androidx.compose.runtime.mutableStateOf

/**
 * Written by the screen-capture watcher; the desktop video player stays hidden while it is true.
 */
val isScreenCaptureDetectedObject = mutableStateOf(false)
