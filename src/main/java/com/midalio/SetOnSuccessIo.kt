/*
 * Sets the success flag to true on the injected IO dispatcher and suspends until the write is
 * done.
 */
package com.midalio

import androidx.compose.runtime.MutableState
import com.selvario.status.di.provideIoDispatcher
import kotlinx.coroutines.withContext

private suspend fun setOnSuccessOnIo(onSuccess: MutableState<Boolean>) {
    withContext(provideIoDispatcher()) {
        onSuccess.value = true
    }
}
