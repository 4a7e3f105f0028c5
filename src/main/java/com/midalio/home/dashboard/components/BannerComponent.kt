/*
 * Shows a list of banners either as one card or as a horizontal pager that advances by itself, and
 * adds a hex-string parser for Compose colors. BannerSection chooses the layout from the list size
 * and draws every banner through BannerCard. BannerCard turns a tap into a call to onBannerClick
 * with the raw click type and a target string. The auto-advance effect is keyed on the pager's
 * current page, so every page change starts a new 5-second wait. parseHexColor stands apart from
 * the banner code and reads a string by its length alone.
 */
package com.midalio.home.dashboard.components

import androidx.compose.animation.core.tween
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import com.selvario.components.image.SImageViewAsync
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.models.home.BannerResponseWrapper
import com.selvario.models.home.ClickType

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun BannerSection(
    banners: List<BannerResponseWrapper>,
    onBannerClick: (String, String) -> Unit,
    modifier: Modifier = Modifier
) {
    
    // Don't show anything if no banners
    if (banners.isEmpty()) return
    
    // If only one banner, show it directly without carousel
    if (banners.size == 1) {
        val banner = banners.first()
        BannerCard(
            banner = banner,
            onBannerClick = onBannerClick,
            modifier = modifier.fillMaxWidth().padding(horizontal = 8.dp)
        )
        // Without this return, the single card would be drawn and then a one-page pager would be
        // built below it.
        return
    }
    
    // Multiple banners - use carousel
    val pagerState = rememberPagerState(
        pageCount = { banners.size }
    )

    // The scroll animation is launched in this composition-wide scope, not inside the effect. So
    // it keeps running when the effect is cancelled and restarted because currentPage changed
    // mid-animation.
    val coroutineScope = rememberCoroutineScope()
    
    // Auto-scroll functionality
    LaunchedEffect(pagerState.currentPage) {
        delay(5000) // Auto-scroll every 5 seconds
        coroutineScope.launch {
            // The modulo wraps the last page back to the first; with 3 banners, page 2 gives (2 +
            // 1) % 3 = 0.
            val nextPage = (pagerState.currentPage + 1) % banners.size
            pagerState.animateScrollToPage(
                page = nextPage,
                animationSpec = tween(500)

            )
        }
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The 16dp content padding leaves room at each side for the edges of neighbouring pages,
        // and pages sit 12dp apart.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 16.dp),
            pageSpacing = 12.dp
        ) { page ->
            BannerCard(
                banner = banners[page],
                onBannerClick = onBannerClick,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * Draws a transparent card with no elevation whose height is capped at 250dp by the inner Box. It
 * reports taps to onBannerClick as (clickType, target).
 */
@Composable
fun BannerCard(
    banner: BannerResponseWrapper,
    onBannerClick: (String, String) -> Unit,
    modifier: Modifier = Modifier
) {

    val isDarkTheme = isSystemInDarkTheme()

    // Remembered so the same shape instance is kept across recompositions; it serves both as the
    // card outline and as the image clip.
    val bannerShape = remember { RoundedCornerShape(16.dp) }
    Card(
        modifier = modifier.wrapContentHeight().sClickable(onClick =  {
            banner.clickType?.let { clickType ->
                when (ClickType.from(clickType)) {
                    // Link types pass the banner's link as the target, with a null link sent as an
                    // empty string. A banner whose clickType is null ignores taps entirely.
                    ClickType.LINK, ClickType.EXTERNAL_LINK -> {
                        onBannerClick(clickType, banner.link.orEmpty())
                    }
                    else -> {
                        // Every other type that ClickType.from yields passes clickPassId instead,
                        // also with null mapped to an empty string.
                        onBannerClick(clickType, banner.clickPassId.orEmpty())
                    }
                }
            }
        } ),
        shape = bannerShape,
        colors = CardDefaults.cardColors(
            containerColor = Color.Transparent
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Column (
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier.fillMaxWidth().heightIn(max = 250.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Display image if available
                banner.image?.let { imageUrl ->
                    SImageViewAsync(
                        imageUrl = imageUrl,
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(bannerShape)
                            .graphicsLayer {
                                // Offscreen compositing draws the image into its own buffer before
                                // it is drawn to the screen.
                                compositingStrategy = CompositingStrategy.Offscreen
                            },
                        contentScale = ContentScale.Crop
                    )
                }
            }
        }

    }
}




/**
 * Parses a hex color string to a [Color].
 * Supports various formats:
 * - `#RGB`     → Short form (e.g., #F00 → red)
 * - `#ARGB`    → Short form with alpha (e.g., #FF00 → red with full alpha)
 * - `#RRGGBB`  → RGB
 * - `#AARRGGBB`→ ARGB
 * - `RGB`, `ARGB`, `RRGGBB`, `AARRGGBB` are also supported without `#` prefix.
 *
 * @param colorHEX The hex string representing the color.
 * @return Parsed [Color] object.
 * @throws IllegalArgumentException if the input format is unsupported.
 */
fun Color.Companion.parseHexColor(colorHEX: String): Color {
    // The length left after dropping the optional "#" picks the format, so "#FFF" and "FFF" parse
    // the same way.
    val cleanHex = colorHEX.removePrefix("#").uppercase()
    return when (cleanHex.length) {
        3 -> { // RGB
            // Multiplying a single hex digit by 17 repeats it: 'F' gives 15 * 17 = 255 (0xFF), and
            // '8' gives 136 (0x88).
            val r = cleanHex[0].digitToInt(16).times(17)
            val g = cleanHex[1].digitToInt(16).times(17)
            val b = cleanHex[2].digitToInt(16).times(17)
            // Formats without alpha use 255, fully opaque, on the 0–255 integer channel scale.
            Color(r, g, b, 255)
        }
        4 -> { // ARGB
            val a = cleanHex[0].digitToInt(16).times(17)
            val r = cleanHex[1].digitToInt(16).times(17)
            val g = cleanHex[2].digitToInt(16).times(17)
            val b = cleanHex[3].digitToInt(16).times(17)
            Color(r, g, b, a)
        }
        6 -> { // RRGGBB
            // For "#1A2B3C", red is 0x1A = 26, green 0x2B = 43 and blue 0x3C = 60. A non-hex pair
            // makes toInt throw NumberFormatException, which is a subclass of
            // IllegalArgumentException.
            val r = cleanHex.substring(0, 2).toInt(16)
            val g = cleanHex.substring(2, 4).toInt(16)
            val b = cleanHex.substring(4, 6).toInt(16)
            Color(r, g, b, 255)
        }
        8 -> { // AARRGGBB
            // In the 8-digit form the alpha pair comes first, so "80FF0000" is red at alpha 128.
            val a = cleanHex.substring(0, 2).toInt(16)
            val r = cleanHex.substring(2, 4).toInt(16)
            val g = cleanHex.substring(4, 6).toInt(16)
            val b = cleanHex.substring(6, 8).toInt(16)
            Color(r, g, b, a)
        }
        else -> throw IllegalArgumentException("Invalid Hex color: $colorHEX")
    }
}
