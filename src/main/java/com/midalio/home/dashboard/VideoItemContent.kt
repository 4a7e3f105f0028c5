/*
 * Builds the content lambda for each index of a lazy list of video cards. Each item is cast to
 * VideosResponse and shown as a vertical video card with its thumbnail, name, formatted duration
 * and paid and purchased flags. A remembered handler from VideoItemClick runs on tap.
 */
package com.midalio.home.dashboard

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.selvario.common.handler.time.formatTime
import com.selvario.components.card.SCardTextVerticalVideo
import com.selvario.models.home.VideosResponse

/**
 * Each rendered index must hold a VideosResponse, or the cast throws. Every card gets the same
 * height of 142, width of 260 and labelLarge text style. The click handler is remembered, keyed on
 * goVideoScreen and item, so it is rebuilt only when one of them changes.
 */
public fun VideoItemContent(
    items: List<Any?>,
    goVideoScreen: (String, String) -> Unit
): @Composable LazyItemScope.(Int) -> Unit = { index: Int ->
  val item = items[index] as VideosResponse
  SCardTextVerticalVideo(
      modifier = Modifier.padding(start = 16.dp),
      image = item.thumbnail,
      text = item.videoName,
      duration = formatTime(item.duration),
      height = 142,
      isPaid = item.isPaid,
      isPurchased = item.isPurchased,
      width = 260,
      textStyle = MaterialTheme.typography.labelLarge,
      onClick = remember(goVideoScreen, item) { VideoItemClick(goVideoScreen, item) }
  )
}
