package com.selvario.components.modifiers.clickable

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier

/**
 * Makes the element clickable; a null callback leaves the modifier as it is (no ripple, no click
 * semantics).
 */
fun Modifier.sClickable(onClick: (() -> Unit)?): Modifier =
    if (onClick == null) this else this.clickable(onClick = onClick)
