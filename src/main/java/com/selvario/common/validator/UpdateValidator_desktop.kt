/*
 * Update check that always reports no update available; isUpdateAvailable returns false without
 * suspending or doing any work.
 */
package com.selvario.common.validator

import androidx.compose.runtime.Composable

suspend fun isUpdateAvailable(): Boolean = false

@Composable
fun startUpdate(
    onCompletedListener: (immediate: Boolean) -> Unit = {},
) {
    TODO("Not yet implemented")
}

fun restartApp(): Unit = TODO("Not yet implemented")
