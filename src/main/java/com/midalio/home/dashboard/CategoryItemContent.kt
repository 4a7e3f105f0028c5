/*
 * Builds the content lambda for each index of a lazy category row. It draws a fixed-width
 * CategoryComponent whose click passes the item's CourseId to goPackageListScreen.
 */
package com.midalio.home.dashboard

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.midalio.home.dashboard.components.CategoryComponent
import com.selvario.models.content.CourseId

/**
 * Each rendered index must hold a CourseId, or the cast throws. The remembered click lambda is
 * rebuilt only when the callback or item changes.
 */
public fun CategoryItemContent(
    items: List<Any?>,
    goPackageListScreen: (CourseId) -> Unit
): @Composable LazyItemScope.(Int) -> Unit = { index: Int ->
  val item = items[index] as CourseId
  CategoryComponent(
      categoryId = item,
      modifier = Modifier.width(130.dp),
      onClick = remember(goPackageListScreen, item) {
              { goPackageListScreen(item) }
          }
  )
}
