/*
 * Builds the content lambda for each index of a lazy list of case-law cards. It draws a vertical
 * card only when the item has both a banner and a title. The click handler comes from
 * CaseLawPdfOpener and is remembered per callback and item.
 */
package com.midalio.home.dashboard

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.selvario.components.card.SVerticalCard
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.models.content.CaseLawResponse

/**
 * Each rendered index must hold a CaseLawResponse, or the cast throws. A null banner or title
 * leaves the slot empty.
 */
public fun CaseLawItemContent(
    items: List<Any?>,
    goPDFScreen: (String, String) -> Unit
): @Composable LazyItemScope.(Int) -> Unit = { index: Int ->
  val item = items[index] as CaseLawResponse
  item.banner?.let { banner ->
    item.title?.let { title ->
      SVerticalCard(
          imageURL = banner,
          title = title,
          modifier = Modifier.padding(start = 16.dp).sClickable(onClick = remember(goPDFScreen, item) {
              // Keyed on goPDFScreen and item, so a recomposition reuses this handler until one of
              // them changes.
              CaseLawPdfOpener(goPDFScreen, item)
            })
      )
    }
  }
}
