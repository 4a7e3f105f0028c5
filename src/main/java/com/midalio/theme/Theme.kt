/*
 * Builds the app's Material 3 theme from a fixed light colour scheme and a nine-weight Poppins
 * font family. MidaLioTheme applies that family to all fifteen text styles of the default
 * Typography and then hands both to MaterialTheme. Anything composed inside the theme reads these
 * values through MaterialTheme.colorScheme and MaterialTheme.typography.
 */
package com.midalio.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import org.jetbrains.compose.resources.Font
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.poppins_black
import talmevik.composeapp.generated.resources.poppins_bold
import talmevik.composeapp.generated.resources.poppins_extrabold
import talmevik.composeapp.generated.resources.poppins_extralight
import talmevik.composeapp.generated.resources.poppins_light
import talmevik.composeapp.generated.resources.poppins_medium
import talmevik.composeapp.generated.resources.poppins_regular
import talmevik.composeapp.generated.resources.poppins_semibold
import talmevik.composeapp.generated.resources.poppins_thin

/** The brand's navy, used by the app for its dark surfaces and neutral text. */
private val navy = Color(0xFF1B243B)

/** A muted blue for secondary emphasis, such as a struck-through old price. */
val fadedBlue = Color(0xFF7A8BB5)

/**
 * There is only a light scheme. Every role not named here, such as onError, the secondary and
 * tertiary containers or outline, keeps the default value from lightColorScheme.
 */
private val colors = lightColorScheme(
    primary = navy,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFDDDFEC),
    onPrimaryContainer = navy,
    secondary = Color(0xFFF69018),
    onSecondary = Color.White,
    tertiary = Color(0xFF11AC5C),
    onTertiary = Color.White,
    background = Color(0xFFF7F8FC),
    onBackground = navy,
    surface = Color.White,
    onSurface = navy,
    surfaceContainer = Color(0xFFEFF1F7),
    error = Color(0xFFC62828),
)

/**
 * This has to be composable because the resources Font call is itself composable and resolves each
 * file. Each file is paired with its weight, so text styled FontWeight.Bold draws with
 * poppins_bold. All nine standard weights are covered.
 */
@Composable
private fun poppins() = FontFamily(
    Font(Res.font.poppins_thin, FontWeight.Thin),
    Font(Res.font.poppins_extralight, FontWeight.ExtraLight),
    Font(Res.font.poppins_light, FontWeight.Light),
    Font(Res.font.poppins_regular, FontWeight.Normal),
    Font(Res.font.poppins_medium, FontWeight.Medium),
    Font(Res.font.poppins_semibold, FontWeight.SemiBold),
    Font(Res.font.poppins_bold, FontWeight.Bold),
    Font(Res.font.poppins_extrabold, FontWeight.ExtraBold),
    Font(Res.font.poppins_black, FontWeight.Black),
)

/** The app's Material 3 theme: the brand colours and every text style in Poppins. */
@Composable
fun MidaLioTheme(content: @Composable () -> Unit) {
    // The family is resolved on each composition of the theme, since poppins() can only run inside
    // a composable.
    val family = poppins()
    // The default Typography supplies Material's sizes, line heights, weights and letter spacing.
    // Each style below changes only its fontFamily through copy, so the type scale stays the same.
    val base = Typography()
    val typography = Typography(
        displayLarge = base.displayLarge.copy(fontFamily = family),
        displayMedium = base.displayMedium.copy(fontFamily = family),
        displaySmall = base.displaySmall.copy(fontFamily = family),
        headlineLarge = base.headlineLarge.copy(fontFamily = family),
        headlineMedium = base.headlineMedium.copy(fontFamily = family),
        headlineSmall = base.headlineSmall.copy(fontFamily = family),
        titleLarge = base.titleLarge.copy(fontFamily = family),
        titleMedium = base.titleMedium.copy(fontFamily = family),
        titleSmall = base.titleSmall.copy(fontFamily = family),
        bodyLarge = base.bodyLarge.copy(fontFamily = family),
        bodyMedium = base.bodyMedium.copy(fontFamily = family),
        bodySmall = base.bodySmall.copy(fontFamily = family),
        labelLarge = base.labelLarge.copy(fontFamily = family),
        labelMedium = base.labelMedium.copy(fontFamily = family),
        labelSmall = base.labelSmall.copy(fontFamily = family),
    )
    // The colour scheme is the private one above, while the typography is built in this call.
    // Content runs inside MaterialTheme, so descendants pick up both.
    MaterialTheme(colorScheme = colors, typography = typography, content = content)
}
