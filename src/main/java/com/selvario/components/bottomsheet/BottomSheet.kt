package com.selvario.components.bottomsheet

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope

/**
 * Displays a modal bottom sheet.
 *
 * This function is a wrapper around the Material 3 `ModalBottomSheet` composable.
 *
 * @param modifier The modifier to apply to the bottom sheet.
 * @param onDismissListener Called when the user dismisses the bottom sheet.
 * @param containerColor The color of the bottom sheet container.
 * @param sheetState The state of the bottom sheet.
 * @param scope The coroutine scope to use for the bottom sheet.
 * @param content The composable content to display inside the bottom sheet.
 */
@Composable
fun SBottomSheet(
    modifier: Modifier = Modifier,
    onDismissListener: () -> Unit = {},
    containerColor: Color = BottomSheetDefaults.ContainerColor,
    sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false),
    scope: CoroutineScope = rememberCoroutineScope(),
    content: @Composable (sheetState: SheetState, scope: CoroutineScope) -> Unit = { _, _ -> },
) {
    // The same sheetState and scope are handed to content, and scope is used nowhere else. Content
    // can launch sheetState.hide() in that scope to close the sheet with its animation. With the
    // default state, partial expansion is allowed, so the sheet may open half-height.
    ModalBottomSheet(
        onDismissRequest = onDismissListener,
        modifier = modifier,
        sheetState = sheetState,
        containerColor = containerColor,
        content = { content(sheetState, scope) },
    )
}
