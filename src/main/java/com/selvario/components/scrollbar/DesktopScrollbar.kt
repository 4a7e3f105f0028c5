/*
 * Turns a lazy list, lazy grid or plain scroll state into a remembered scrollbar adapter and draws
 * it as a full-height VerticalScrollbar. The extension forms only forward to the matching
 * overload.
 */
package com.selvario.components.scrollbar

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.v2.ScrollbarAdapter
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * A vertical desktop scrollbar bound to a list, grid or column's scroll state. Callers place it in
 * the Box that holds the scrolling content, usually aligned to its end.
 */
@Composable
fun setDesktopScrollbar(scrollState: LazyListState, modifier: Modifier = Modifier) =
    DesktopScrollbar(rememberScrollbarAdapter(scrollState), modifier)

/**
 * For content driven by a ScrollState rather than a lazy state.
 */
@Composable
fun setDesktopScrollbar(scrollState: ScrollState, modifier: Modifier = Modifier) =
    DesktopScrollbar(rememberScrollbarAdapter(scrollState), modifier)

@Composable
fun setDesktopScrollbar(lazyGridState: LazyGridState, modifier: Modifier = Modifier) =
    DesktopScrollbar(rememberScrollbarAdapter(lazyGridState), modifier)

/**
 * JvmName keeps this extension from clashing on the JVM with the overload above, which takes the
 * same LazyListState as its first parameter.
 */
@Composable
@JvmName("lazyListScrollbar")
fun LazyListState.setDesktopScrollbar(modifier: Modifier = Modifier) = setDesktopScrollbar(this, modifier)

@Composable
@JvmName("lazyGridScrollbar")
fun LazyGridState.setDesktopScrollbar(modifier: Modifier = Modifier) = setDesktopScrollbar(this, modifier)

@Composable
private fun DesktopScrollbar(adapter: ScrollbarAdapter, modifier: Modifier) {
    // fillMaxHeight is appended after the caller's modifier, so the bar spans the parent's height
    // unless the caller set a height earlier.
    VerticalScrollbar(adapter = adapter, modifier = modifier.fillMaxHeight())
}
