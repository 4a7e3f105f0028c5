/*
 * Shows a Material 3 modal bottom sheet stretched to full screen height, with dismissal reported
 * through the caller's listener.
 */
package com.selvario.components.bottomsheet

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope

@Composable
fun SFullBottomSheet(
    modifier: Modifier = Modifier,
    sheetState: SheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    ),
    scope: CoroutineScope = rememberCoroutineScope(),
    onDismissListener: () -> Unit = {},
    content: @Composable (SheetState, CoroutineScope) -> Unit = { _, _ -> },
) {
    ModalBottomSheet(
        onDismissRequest = onDismissListener,
        modifier = modifier.fillMaxHeight(),
        sheetState = sheetState
    ) {
        // Content receives the same state and scope, so it can launch suspend calls such as hide.
        content(sheetState, scope)
    }
}
