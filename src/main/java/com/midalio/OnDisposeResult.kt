/*
 * Supplies a DisposableEffect result whose dispose does nothing, for effects that need no cleanup.
 */
package com.midalio

import androidx.compose.runtime.DisposableEffectResult

private fun onDisposeResult() = object : DisposableEffectResult {
    override fun dispose() {}
}
