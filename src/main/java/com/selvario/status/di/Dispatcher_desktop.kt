/*
 * Picks the dispatcher behind the "IODispatcher" binding: Dispatchers.IO on Windows,
 * Dispatchers.Default on every other OS.
 */
package com.selvario.status.di

import com.midalio.OSName
import com.midalio.getOSName
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

fun provideIoDispatcher(): CoroutineDispatcher {
    return if (getOSName() == OSName.Windows) Dispatchers.IO else Dispatchers.Default
}
