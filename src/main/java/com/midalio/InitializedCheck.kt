/*
 * Sets the initialized flag once both the success flag and the VLC-ready flag are true, and never
 * clears it again.
 */
package com.midalio

import androidx.compose.runtime.MutableState

private fun checkInitialized(
    onSuccess: MutableState<Boolean>,
    vlcReady: MutableState<Boolean>,
    initialized: MutableState<Boolean>
) {
    if (onSuccess.value && vlcReady.value) {
        initialized.value = true
    }
}
