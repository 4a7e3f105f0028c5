package com.selvario.components.spacer

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/** A gap of the given width and/or height, on top of whatever the modifier sets. */
@Composable
fun SSpacer(modifier: Modifier = Modifier, width: Dp = Dp.Unspecified, height: Dp = Dp.Unspecified) {
    Spacer(
        modifier
            .then(if (width != Dp.Unspecified) Modifier.width(width) else Modifier)
            .then(if (height != Dp.Unspecified) Modifier.height(height) else Modifier)
    )
}
