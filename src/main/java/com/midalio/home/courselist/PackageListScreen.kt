/*
 * Shows a paged, pull-to-refreshable grid of course packages and lets the user open a package or
 * start buying one. PackageListScreen reads two flows from the view model: common UI state
 * (errors, refresh and loading flags) and a paging state that holds the loaded items and a loading
 * flag. The screen asks the view model for the next page when the grid is scrolled to its end, and
 * it sends key events and refresh gestures back to the view model. Each item is drawn by
 * PackageCard, which shows a banner, the name, the instructor, a discount row and a Buy Now
 * button. The Buy Now button reports the package's fields through the onBuyClicked callback.
 */
package com.midalio.home.courselist

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel
import com.selvario.common.handler.formatting.formatDecimal
import com.selvario.components.button.SButton
import com.selvario.components.icon.SIconView
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.scrollbar.setDesktopScrollbar
import com.selvario.components.text.STextView
import com.selvario.components.titlebar.SSimpleTitleBar
import com.selvario.components.toast.SToast
import com.selvario.home.ui.courselist.PackageListViewModel
import com.selvario.models.home.Course
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.mdi_discount

@Composable
fun PackageListScreen(
    viewModel: PackageListViewModel = koinViewModel(),
    onBuyClicked: (
        packageid: String,
        packageName: String,
        packagePrice: String,
        validity: String,
        validityPeriod: String,
        packageImage: String,
        isPackage: Boolean,
    ) -> Unit = { _, _, _, _, _, _, _ -> },
    onPackageClick: (String) -> Unit = {},
    goSystemBack: () -> Unit = {},
) {
    // Both states are collected with lifecycle awareness, so the screen stops receiving values
    // while the lifecycle is below the started state.
    val commonUiState by viewModel.commonUiState.collectAsStateWithLifecycle()
    val packages by viewModel.packagesPagingState.collectAsStateWithLifecycle()
    // The error is handed to the toast and then cleared on the view model, so later emissions of
    // the common state no longer carry it and the same message is not raised on every
    // recomposition.
    commonUiState.error?.let {
        SToast(it)
        viewModel.clearError()
    }

    val focusRequester = remember { FocusRequester() }
    // The requester is remembered, so this effect runs once each time the screen enters
    // composition. It gives focus to the root column so that the preview key handler below can
    // receive key events.
    LaunchedEffect(focusRequester) { focusRequester.requestFocus() }

    val packageLazyGridState: LazyGridState = rememberLazyGridState()
    // snapshotFlow emits again whenever the set of visible items changes. Because `packages` is
    // read through its State delegate inside collect, each check sees the current paging state
    // rather than the value from when the effect started.
    LaunchedEffect(packageLazyGridState) {
        // Request the next page once the last loaded item becomes visible
        snapshotFlow { packageLazyGridState.layoutInfo.visibleItemsInfo }
            .collect { visibleItems ->
                val lastVisibleIndex = visibleItems.lastOrNull()?.index ?: return@collect
                // Visible indices also count the trailing spacer and the loading row, so the check
                // passes once the grid reaches the end. For example, with 20 packages lastIndex is
                // 19 and the spacer sits at index 20. The isLoading guard keeps a second request
                // from starting while a page is still in flight.
                if (lastVisibleIndex >= packages.items.lastIndex && !packages.isLoading) {
                    viewModel.loadPackagesNextPage()
                }
            }
    }

    // The refresh lambda is remembered per view model, so PullToRefreshBox gets the same instance
    // across recompositions.
    val onRefresh = remember(viewModel) { { viewModel.hitOnRefresh() } }
    // The preview key handler comes before focusRequester and focusable in the chain, so it sees
    // key events before the focused content does. This node is what requestFocus above targets.
    val keyModifier = Modifier
        .onPreviewKeyEvent(viewModel::onKeyEvent)
        .focusRequester(focusRequester)
        .focusable()

    // The refresh indicator follows commonUiState.isRefreshing and does not follow the paging
    // loading flag.
    PullToRefreshBox(isRefreshing = commonUiState.isRefreshing, onRefresh = onRefresh) {
        Column(Modifier.fillMaxSize().then(keyModifier).systemBarsPadding()) {
            SSimpleTitleBar(title = "Packages", onBackClick = goSystemBack)

            Box(contentAlignment = Alignment.TopStart) {
                val gridPadHorizontal = 16.dp
                val gridPadVertical = 0.dp
                // Adaptive cells fit as many columns of at least 250dp as the width allows,
                // counting the 24dp gaps. For example, a 768dp content width gives
                // (768+24)/(250+24) ≈ 2.9, so there are 2 columns.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(250.dp),
                    modifier = Modifier
                        .fillMaxSize()
                        .imePadding()
                        .padding(horizontal = gridPadHorizontal, vertical = gridPadVertical),
                    state = packageLazyGridState,
                    verticalArrangement = Arrangement.spacedBy(24.dp),
                    horizontalArrangement = Arrangement.spacedBy(24.dp),
                ) {
                    items(
                        items = packages.items,
                        key = { it.id ?: it.hashCode() },
                        itemContent = { pkg ->
                            PackageCard(
                                pkg = pkg,
                                onClick = { pkg.id?.let { onPackageClick(it) } },
                                onBuyClicked = onBuyClicked,
                            )
                        },
                    )

                    if (packages.isLoading) {
                        // The loading row spans every column, so the spinner sits on its own row
                        // below the last packages.
                        item(span = { GridItemSpan(maxLineSpan) }) {
                            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                                CircularProgressIndicator()
                            }
                        }
                    }

                    // The full-width spacer leaves 24dp of room after the last row, and it is the
                    // item that the paging check above usually sees last.
                    item(span = { GridItemSpan(maxLineSpan) }) { Spacer(Modifier.height(24.dp)) }
                }

                // The scrollbar is driven by the same grid state and is aligned to the end edge of
                // the Box.
                packageLazyGridState.setDesktopScrollbar(Modifier.align(Alignment.CenterEnd))
            }
        }
    }

    // This overlay is drawn after PullToRefreshBox and fills the whole screen. It appears only
    // when the UI is not in its loading state and no packages are loaded, and the text is drawn on
    // top of the empty grid.
    if (!commonUiState.isUiLoading && packages.items.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            STextView("No Packages Found")
        }
    }
}

/**
 * Draws one package as a rounded card. The top is a 16:9 banner, either the image or a gradient
 * with the name, and the bottom holds the name, the instructor, an optional discount row and a Buy
 * Now button. Tapping the card calls onClick, and the button calls onBuyClicked with the package's
 * fields.
 */
@Composable
fun PackageCard(
    pkg: Course,
    onClick: () -> Unit,
    onBuyClicked: (
        packageid: String,
        packageName: String,
        packagePrice: String,
        validity: String,
        validityPeriod: String,
        packageImage: String,
        isPackage: Boolean,
    ) -> Unit = { _, _, _, _, _, _, _ -> },
    modifier: Modifier = Modifier
) {
    val cardShape = remember { RoundedCornerShape(16.dp) }
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // The target switches between 1 and 0.97 as isPressed changes, and each change animates over
    // 120 ms.
    val scale by animateFloatAsState(
        targetValue = if (isPressed) 0.97f else 1f,
        animationSpec = tween(120),
        label = "card_scale"
    )

    // Scale is applied first, so the clip, fill, border and click area all shrink together. The
    // clip comes before the background so the surface fill follows the 16dp rounded corners, and
    // the border uses the same shape.
    val baseModifier = modifier
        .scale(scale)
        .clip(cardShape)
        .background(MaterialTheme.colorScheme.surface)
        .border(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f), cardShape)
        .sClickable(onClick = onClick)

    // These theme colours are read here so that the gradient placeholder below can use them.
    val primaryBlue = MaterialTheme.colorScheme.primary
    val amber = MaterialTheme.colorScheme.secondary

    // Keyed on pkg and onBuyClicked, so the click action is rebuilt whenever either changes. A
    // package with no id makes the button do nothing. The price sent is the discounted one. A null
    // price becomes the text "null" through toString, while a missing validity count, name,
    // period or image becomes an empty string.
    val onBuyNowClick = remember(pkg, onBuyClicked) {
        {
            pkg.id?.let { id ->
                onBuyClicked(
                    /* packageid = */ id,
                    /* packageName = */ pkg.packageName ?: "",
                    /* packagePrice = */ pkg.packageDiscountprice.toString(),
                    /* validity = */ pkg.validity?.valid?.toString() ?: "",
                    /* validityPeriod = */ pkg.validity?.period ?: "",
                    /* packageImage = */ pkg.bannerImage ?: "",
                    /* isPackage = */ true
                )
            }
        }
    }

    Column(modifier = baseModifier) {
        // The banner height follows the card width. For example, a 250dp wide card gets a banner
        // about 140.6dp tall, with only its top corners rounded.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
        ) {
            val bannerImage = pkg.bannerImage
            if (bannerImage != null) {
                // The image fills and crops to the 16:9 box and is drawn into its own offscreen
                // layer.
                SImageViewAsync(
                    imageUrl = bannerImage,
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen },
                    contentScale = ContentScale.Crop,
                )
            } else {
                // Without a banner URL, a soft diagonal gradient made from the primary and
                // secondary colours stands in for the image, with the package name centred on it.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            Brush.linearGradient(
                                listOf(
                                    primaryBlue.copy(alpha = 0.25f),
                                    amber.copy(alpha = 0.15f)
                                )
                            )
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    STextView(
                        text = pkg.packageName ?: "",
                        modifier = Modifier.padding(horizontal = 12.dp),
                        textStyle = MaterialTheme.typography.labelMedium.copy(
                            fontWeight = FontWeight.SemiBold
                        ),
                        textAlign = TextAlign.Center,
                        textColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
                    )
                }
            }

            // This scrim is drawn after the image, so it sits on top. It fades from transparent to
            // 55% surface over the bottom 48dp of the banner.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .align(Alignment.BottomCenter)
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color.Transparent,
                                MaterialTheme.colorScheme.surface.copy(alpha = 0.55f)
                            )
                        )
                    )
            )
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
                .padding(horizontal = 14.dp, vertical = 12.dp)
        ) {
            // The name is cut to two lines with an ellipsis, and a missing name shows as empty
            // text.
            STextView(
                text = pkg.packageName ?: "",
                textStyle = MaterialTheme.typography.titleSmall.copy(
                    fontWeight = FontWeight.Bold,
                    lineHeight = 20.sp
                ),
                textColor = MaterialTheme.colorScheme.onSurface,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )

            Spacer(modifier = Modifier.height(4.dp))

            // The instructor line and its spacer are added only when a name exists, so no gap is
            // left when it is missing.
            pkg.instructorName?.let { name ->
                STextView(
                    text = name,
                    textStyle = MaterialTheme.typography.labelSmall.copy(
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Medium
                    ),
                    textColor = MaterialTheme.colorScheme.primary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(modifier = Modifier.height(4.dp))
            }

            // A list price of 0.0 is treated as having no list price. The price row appears only
            // when both prices are present and the list price is higher than the discounted one.
            // Otherwise no price is shown at all.
            val originalPrice = pkg.packagePrice.takeIf { it != 0.0 }
            val discountedPrice = pkg.packageDiscountprice
            val hasDiscount = originalPrice != null && discountedPrice != null
                    && originalPrice > discountedPrice

            if (hasDiscount) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier
                            .background(
                                MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.15f),
                                RoundedCornerShape(4.dp)
                            )
                            .padding(horizontal = 6.dp, vertical = 2.dp)
                    ) {
                        // hasDiscount is true only when both prices are non-null, so the non-null
                        // assertions here and below hold. The struck-through text is the list
                        // price.
                        STextView(
                            text = "Rs. ${formatDecimal(originalPrice!!, 0)}",
                            textStyle = MaterialTheme.typography.labelSmall.copy(
                                fontSize = 10.sp,
                                textDecoration = TextDecoration.LineThrough
                            ),
                            textColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f),
                        )
                    }
                    Box(
                        modifier = Modifier
                            .background(
                                MaterialTheme.colorScheme.surface.copy(alpha = 0.5f),
                                RoundedCornerShape(4.dp)
                            )
                            .padding(horizontal = 6.dp, vertical = 2.dp)
                    ) {
                        // The discounted price is shown in the primary colour next to the
                        // struck-through list price.
                        STextView(
                            text = "Rs. ${formatDecimal(discountedPrice!!, 0)}",
                            textStyle = MaterialTheme.typography.labelSmall.copy(fontSize = 10.sp),
                            textColor = MaterialTheme.colorScheme.primary,
                        )
                    }
                    Spacer(modifier = Modifier.width(6.dp))
                    // The saving is taken as a percentage of the list price. For example, a list
                    // price of 2000 and a discounted price of 1500 give (500 / 2000) × 100 = 25,
                    // shown as "25% off". Because hasDiscount needs list > discounted, the value
                    // is above zero.
                    val savedPct = ((originalPrice!! - discountedPrice!!) / originalPrice) * 100
                    // One hard-coded colour is used for the badge background at 12% alpha, for the
                    // icon tint and for the text.
                    Box(
                        modifier = Modifier
                            .background(
                                Color(0xFFF69018).copy(alpha = 0.12f),
                                RoundedCornerShape(4.dp)
                            )
                            .padding(horizontal = 6.dp, vertical = 2.dp)
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            SIconView(
                                painter = painterResource(Res.drawable.mdi_discount),
                                size = 10,
                                tint = ColorFilter.tint(Color(0xFFF69018)),
                            )
                            Spacer(modifier = Modifier.width(3.dp))
                            STextView(
                                text = "${formatDecimal(savedPct, 0)}% off",
                                textStyle = MaterialTheme.typography.labelSmall.copy(
                                    fontSize = 10.sp,
                                    fontWeight = FontWeight.SemiBold
                                ),
                                textColor = Color(0xFFF69018),
                            )
                        }
                    }
                }
                // This spacer sits inside the discount branch, so the button moves up when no
                // discount row is shown.
                Spacer(modifier = Modifier.height(8.dp))
            }

            // The button calls the remembered onBuyNowClick, which does nothing for a package
            // without an id.
            SButton(
                text = "Buy Now",
                modifier = Modifier.fillMaxWidth(),
                contentColor = Color.White,
                containerColor = MaterialTheme.colorScheme.primary,
                onClick = { onBuyNowClick() },
            )
        }
    }
}
