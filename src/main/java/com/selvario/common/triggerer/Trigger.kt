/*
 * Global Compose mutable states, one per screen or category level, plus a status-bar flag. Any
 * code can set them, and each composable that reads one recomposes when it changes.
 */
package com.selvario.common.triggerer

import androidx.compose.runtime.mutableStateOf

object Trigger {
    var shouldRefreshHome = mutableStateOf(false)
    var shouldRefreshStore = mutableStateOf(false)
    var shouldRefreshStudy = mutableStateOf(false)

    var shouldRefreshFirstCategory = mutableStateOf(false)
    var shouldRefreshNewSecondCategory = mutableStateOf(false)
    var shouldRefreshTestScreen = mutableStateOf(false)
    var shouldRefreshVideoPlayingScreen = mutableStateOf(false)
    var shouldRefreshSecondCategory = mutableStateOf(false)
    var shouldRefreshThirdCategory = mutableStateOf(false)
    var shouldRefreshFourthCategory = mutableStateOf(false)

    /**
     * Starts true, unlike every refresh flag above, which starts false.
     */
    var isStatusBackgroundLight = mutableStateOf(true)
}
