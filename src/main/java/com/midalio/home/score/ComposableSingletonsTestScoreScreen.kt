/*
 * Keeps one composable lambda in a singleton object, so a single instance of the back-arrow icon
 * content can be handed to any slot that takes a navigation icon.
 */
package com.midalio.home.score

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object ComposableSingletonsTestScoreScreen {
  // Back-arrow navigation icon tinted with the brand colour
  internal val backNavigationIcon: @Composable () -> Unit = {
      Icon(imageVector = Icons.Default.ArrowBack,
      contentDescription = "Back",
      tint = Brand)
  }
}
