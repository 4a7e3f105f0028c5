package com.selvario.components.utils

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.ColorFilter

/**
 * Shared alpha for iconTintInvalid and textTintInvalid. onBackground at 70% opacity dims disabled
 * icons and text while keeping them readable. Changing it shifts every invalid tint at once.
 */
const val invalidAlpha = 0.7f
/**
 * Shared alpha for iconTintValid and textTintValid. Copying primary with 1 forces full opacity
 * even if the theme colour carries its own alpha. Valid items therefore always draw solid, against
 * the dimmed invalid ones.
 */
const val validAlpha = 1f

/**
 * Composable that returns a [ColorFilter] used to tint icons during the UI to show user
 * that they are non clickable and close
 *
 */
@Composable
fun iconTintOnBackground() = ColorFilter.tint(MaterialTheme.colorScheme.onBackground)

/**
 * Composable that returns a [ColorFilter] used to tint icons during the UI to show user
 * that might be close but not fully clickable
 *
 */
@Composable
fun iconTintSurfaceContainerHighest() = ColorFilter.tint(MaterialTheme.colorScheme.surfaceContainerHighest)

/**
 * Composable that returns a [ColorFilter] used to tint icons during the UI to show user
 * that they are clickable and high onclick
 *
 */
@Composable
fun iconTintOnPrimary() = ColorFilter.tint(MaterialTheme.colorScheme.onPrimary)

/**
 * Composable that returns a [ColorFilter] used on popup primary color
 *
 */
@Composable
fun iconTintPrimary() = ColorFilter.tint(MaterialTheme.colorScheme.primary)

/**
 * Composable that returns a [ColorFilter] used to tint icons during the UI to show user
 * that they are invalid or closed or not clickable.
 *
 */
@Composable
fun iconTintInvalid() = ColorFilter.tint(MaterialTheme.colorScheme.onBackground.copy(invalidAlpha))

/**
 * Composable that returns a [ColorFilter] used to tint icons during the UI to show user
 * that they are valid or opened or clickable.
 *
 */
@Composable
fun iconTintValid() = ColorFilter.tint(MaterialTheme.colorScheme.primary.copy(validAlpha))

/**
 * Composable that returns a text color used during the UI to show user
 * that something is invalid or closed or not clickable.
 *
 */
@Composable
fun textTintInvalid() = MaterialTheme.colorScheme.onBackground.copy(invalidAlpha)

/**
 * Composable that returns a text color used during the UI to show user
 * that something is valid or opened or clickable.
 *
 */
@Composable
fun textTintValid() = MaterialTheme.colorScheme.primary.copy(validAlpha)

/**
 * Composable that returns a [ColorFilter] used to tint icons during the UI to show user
 * that a bill is paid
 *
 */
@Composable
fun iconTintPaid() = ColorFilter.tint(MaterialTheme.colorScheme.primary)

/**
 * Composable that returns a [ColorFilter] used to tint icons during the UI to show user
 * that a bill is unpaid
 *
 */
@Composable
fun iconTintUnPaid() = ColorFilter.tint(MaterialTheme.colorScheme.error)

/**
 * Composable that returns a [ColorFilter] used to tint icons during the UI to show user
 * that a bill is Expired
 *
 */
@Composable
fun iconTintExpired() = ColorFilter.tint(MaterialTheme.colorScheme.error)

/**
 * Composable that returns a border color used in cards to show user
 * that a element by data... is Active
 *
 */
@Composable
fun cardBorderTintActive() = MaterialTheme.colorScheme.primary

/**
 * Composable that returns a border color used in cards to show user
 * that a element by data... is InActive
 *
 */
@Composable
fun cardBorderTintOther() = MaterialTheme.colorScheme.outlineVariant.copy(0.19f)

/**
 * Composable that returns a [ColorFilter] used to tint card and default action items
 *
 */
@Composable
fun cardTint() = ColorFilter.tint(MaterialTheme.colorScheme.surfaceContainer)
