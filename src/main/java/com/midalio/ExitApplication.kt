/*
 * Builds a no-argument callback that exits the Compose application when it is invoked.
 */
package com.midalio

import androidx.compose.ui.window.ApplicationScope

internal fun ApplicationScope.exitApplicationAction(): () -> Unit = { exitApplication() }
