/*
 * Renders a course's detail page from the view model's course and top-review flows: a scrolling
 * body inside a title bar, with a price-and-buy bar pinned below it. The view model's flows are
 * collected with lifecycle awareness, and each section reads the resulting nullable course,
 * falling back to empty text or an empty list when a field is absent. The header starts as a
 * promotional image and switches once to an embedded video player when a promo video id appears.
 * Purchase results and errors come back through the view model's common UI state as toasts.
 * Tapping Buy Now hands the package details to the caller through onBuyClicked.
 */
package com.midalio.home.description

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import norderio.videoplayer.host.MediaPlayerHost
import norderio.videoplayer.model.ScreenResize
import norderio.videoplayer.model.VideoPlayerConfig
import norderio.videoplayer.ui.video.VideoPlayerComposable
import com.midalio.home.description.component.InstructorCard
import com.midalio.home.description.component.ListingCard
import com.midalio.home.description.component.ModuleComponent
import com.midalio.home.description.component.ModuleMainComponent
import com.midalio.home.description.component.ReviewCard
import com.midalio.theme.fadedBlue
import com.selvario.common.handler.formatting.formatDecimal
import com.selvario.components.button.SButton
import com.selvario.components.icon.SIconView
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.pager.PagerIndicator
import com.selvario.components.text.STextView
import com.selvario.components.titlebar.STitleBar
import com.selvario.components.toast.SToast
import com.selvario.constant.DateTimeUtils
import com.selvario.home.ui.description.viewmodel.DescriptionViewModel
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.ic_sharp_bar_chart
import talmevik.composeapp.generated.resources.iconoir_badge_check
import talmevik.composeapp.generated.resources.material_symbols_play_lesson_outline
import talmevik.composeapp.generated.resources.mdi_discount
import talmevik.composeapp.generated.resources.mingcute_time_line
import talmevik.composeapp.generated.resources.solar_global_linear
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel

/**
 * Composes the whole page. isPurchased carries a purchase outcome into the screen: null shows
 * nothing, while true or false raises a message once per change. onBuyClicked receives the package
 * fields as strings plus a login flag. goFullScreen receives the full description text, and
 * goSystemBack is wired to the title bar's back action. Every callback defaults to a no-op, so the
 * screen can be composed without handlers.
 */
@Composable
fun DescriptionScreen(
    isPurchased: Boolean? = null,
    viewModel: DescriptionViewModel = koinViewModel(),
    onBuyClicked: (
        packageId: String,
        packageName: String,
        packageDiscountprice: String,
        validity: String,
        period: String,
        bannerImage: String,
        isUserLoggedIn: Boolean
    ) -> Unit = { _,_,_,_,_,_,_-> },
    goFullScreen: (url: String) -> Unit = {},
    goSystemBack: () -> Unit = {},
) {
    // Holds the loading, button and error flags. isUiLoading drives both the title bar's spinner
    // and whether the bottom price bar is shown at all.
    val commonUiState by viewModel.commonUiState.collectAsStateWithLifecycle()


    // Kept across recompositions so the player is built at most once. It stays null until the
    // video branch first runs.
    var videoPlayerHost: MediaPlayerHost? by remember { mutableStateOf(null) }

    // Stays null until the view model publishes a course, so every read below uses safe calls with
    // an empty-string or empty-list fallback.
    val courses by viewModel.course.collectAsStateWithLifecycle()
    // Nullable list; its size, or 0 when it is null, becomes the review pager's page count.
    val topReviews by viewModel.topReviews.collectAsStateWithLifecycle()


    // Starts false so the promotional image is shown first. It only ever flips to true, so the
    // header never returns to the image once the video is chosen.
    var shouldShowVideo by remember { mutableStateOf(false) }


    var textWidth by remember { mutableStateOf(0) }



    // An error present during composition is shown as a toast and then cleared through the view
    // model, so the same message does not repeat on the next recomposition unless the view model
    // sets it again.
    commonUiState.error?.let {
        SToast(it)
        viewModel.clearError()
    }

    // Keyed on isPurchased, so the message is raised when the screen first composes with a result,
    // and again only when the value changes. A null value matches neither branch and does nothing.
    LaunchedEffect(isPurchased) {
        if (isPurchased == true){
            viewModel.showError("Purchased Successfully", true)
        } else if (isPurchased == false) {
            viewModel.showError("Purchased Failed", false)
        }
    }

    // pageCount is a lambda, so the pager picks up a new review count when topReviews changes. A
    // null list gives 0 pages and an empty pager.
    val pagerState = rememberPagerState(pageCount = { topReviews?.size ?: 0 })
    Column(modifier = Modifier.fillMaxSize()) {
        // weight(1f) gives the title bar and its content all the height left after the bottom
        // price bar is measured, which keeps the bar pinned at the bottom.
        STitleBar(
            modifier = Modifier.weight(1f),
            title = "Course Description",
            onBackClick = goSystemBack,
            isLoading = commonUiState.isUiLoading,
            horizontalPadding = 0.dp
        ){

            Column(modifier = Modifier.fillMaxWidth()) {
                Box {
                    // Becomes true only through the image branch below, after a non-empty promo
                    // video id has been seen.
                    if (shouldShowVideo) {
                        // The host is created once, with the id present at that moment. A later
                        // change to promoVideoId does not rebuild it, because this null check
                        // fails after the first assignment.
                        if (videoPlayerHost == null) {
                            videoPlayerHost = MediaPlayerHost(
                                mediaUrl = "https://www.youtube.com/watch?v=${courses?.promoVideoId}",
                                initialVideoFitMode = ScreenResize.FIT
                            )
                        }
                        // Uses the same 200dp height and 12dp rounded clip as the image, so
                        // switching branches keeps the header size stable. The host is non-null
                        // here because the check above assigned it. The config hides the seek bar
                        // and turns off fast-forward, mute, speed, full-screen, lock and zoom
                        // controls, leaving the duration and auto-hiding controls.
                        VideoPlayerComposable(
                            Modifier
                                .fillMaxWidth()
                                .height(200.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(Color.Black),
                            videoPlayerHost!!,
                            VideoPlayerConfig(
                                isSeekBarVisible = false,
                                isDurationVisible = true,
                                seekBarThumbColor = MaterialTheme.colorScheme.primary,
                                seekBarActiveTrackColor = MaterialTheme.colorScheme.primary,
                                seekBarInactiveTrackColor = MaterialTheme.colorScheme.surfaceContainerHigh,
                                durationTextColor = Color.White,
                                seekBarBottomPadding = 12.dp,
                                isAutoHideControlEnabled = true,
                                isFastForwardBackwardEnabled = false,
                                isMuteControlEnabled = false,
                                isSpeedControlEnabled = false,
                                isFullScreenEnabled = false,
                                isScreenLockEnabled = false,
                                isZoomEnabled = false
                            )
                        )
                    } else {
                        // A null course or a null image field passes an empty string as the image
                        // source.
                        SImageViewAsync(
                            courses?.promotionalImage ?: "",
                            Modifier
                                .fillMaxWidth()
                                .height(200.dp)
                                .clip(RoundedCornerShape(12.dp))
                        )
                        // Switch to the promo video once one is available
                        if (!courses?.promoVideoId.isNullOrEmpty()) {
                            // Flipping this state triggers a recomposition that takes the video
                            // branch. The check fails for a null course, a null id or an empty id,
                            // and in those cases the image stays.
                            shouldShowVideo = true
                        }
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
                // Bordered pill around the course name, with a fixed 21dp height; the text is
                // centered inside it.
                Box(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .border(1.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(6.dp))
                        .height(21.dp),
                    contentAlignment = Alignment.Center
                ) {
                    STextView(
                        text = courses?.courseId?.courseName ?: "",
                        modifier = Modifier
                            .onGloballyPositioned { coordinates ->
                                textWidth = coordinates.size.width
                            }
                            .padding(horizontal = 6.dp),
                        style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold),
                        color = MaterialTheme.colorScheme.onBackground
                    )
                }
                // The whole title-and-summary block is tappable. It passes the long description
                // field, not the short one shown here, to goFullScreen, and passes an empty string
                // when the description is missing.
                Column(
                    modifier = Modifier.sClickable {
                        goFullScreen(courses?.description ?: "")
                    }
                ) {
                    Spacer(modifier = Modifier.height(12.dp))
                    STextView(
                        text = courses?.packageName ?: "",
                        modifier = Modifier.padding(horizontal = 16.dp),
                        style = MaterialTheme.typography.titleMedium.copy(
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    STextView(
                        text = courses?.shortDescription ?: "",
                        modifier = Modifier.padding(horizontal = 16.dp),
                        style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Normal),
                        color = MaterialTheme.colorScheme.onBackground
                    )
                }
                Spacer(modifier = Modifier.height(12.dp))
                // Start and end dates are each reformatted with the same pattern and joined with a
                // spaced dash. A missing date is passed to changeDate as an empty string.
                ListingCard(
                    DateTimeUtils.changeDate(courses?.startDate ?: "", "MMM ddth, yyyy") + "  -  " +
                            DateTimeUtils.changeDate(courses?.endDate ?: "", "MMM ddth, yyyy"),
                    Modifier.padding(horizontal = 16.dp),
                    painterResource(Res.drawable.mingcute_time_line),
                    MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold),
                    "Period:"
                )
                Spacer(modifier = Modifier.height(8.dp))
                // Reads the course flow's current value directly rather than the collected courses
                // state used elsewhere; both come from viewModel.course.
                ListingCard(
                    viewModel.course.value?.difficulty ?: "",
                    Modifier.padding(horizontal = 16.dp),
                    painterResource(Res.drawable.ic_sharp_bar_chart),
                    MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold)
                )
                Spacer(modifier = Modifier.height(8.dp))
                // Builds the text as the valid amount, a space, then the period: valid 6 and
                // period "Months" give "6 Months".
                ListingCard(
                    "${viewModel.course.value?.validity?.valid} ${viewModel.course.value?.validity?.period}",
                    Modifier.padding(horizontal = 16.dp),
                    painterResource(Res.drawable.iconoir_badge_check),
                    MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold),
                    "Validity:"
                )
                Spacer(modifier = Modifier.height(8.dp))
                // Shows the subcourse count followed by the word Lesson, so a count of 12 gives
                // "12 Lesson".
                ListingCard(
                    "${viewModel.course.value?.subcourseCount} Lesson",
                    Modifier.padding(horizontal = 16.dp),
                    painterResource(Res.drawable.material_symbols_play_lesson_outline),
                    MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold)
                )
                Spacer(modifier = Modifier.height(8.dp))
                // A missing language list shows an empty string.
                ListingCard(
                    courses?.language?.joinToString(", ") ?: "",
                    Modifier.padding(horizontal = 16.dp),
                    painterResource(Res.drawable.solar_global_linear),
                    MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold),
                    "Language"
                )
                Spacer(modifier = Modifier.height(16.dp))
                Divider()
                Spacer(modifier = Modifier.height(16.dp))
                // Full-width grey band behind the instructor section.
                Box(
                    modifier = Modifier
                        .background(Color(0xFFF6F6F6))
                        .fillMaxWidth()
                ) {
                    Column(modifier = Modifier.fillMaxWidth()) {
                        STextView(
                            "Our Instructor",
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                            style = MaterialTheme.typography.titleMedium.copy(
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                        )
                        // Horizontal list of instructor cards. contentPadding sets only the start
                        // gap before the first card, so the trailing Spacer item supplies the
                        // matching gap after the last one.
                        LazyRow(
                            contentPadding = PaddingValues(start = 16.dp),
                            horizontalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            // A null instructor list falls back to an empty list, leaving only the
                            // heading and the trailing spacer.
                            items(courses?.instructors ?: emptyList()) { instructor ->
                                InstructorCard(instructor)
                            }
                            item {
                                Spacer(modifier = Modifier.width(16.dp))
                            }
                        }
                        Spacer(modifier = Modifier.height(12.dp))
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
                STextView(
                    "What you will learn",
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                )
                Spacer(modifier = Modifier.height(8.dp))
                // Entries without a title are skipped, but index comes from the full list. With
                // three entries where only the middle one has no title, the components receive 0
                // and 2, not 0 and 1.
                courses?.whatYouWillLearn?.forEachIndexed { index, moduleResponse ->
                    moduleResponse.title?.let {
                        ModuleComponent(index, it, moduleResponse.description)
                    }
                }
                Spacer(modifier = Modifier.height(12.dp))
                Box(modifier = Modifier.background(Color(0xFFF6F6F6))) {
                    Column {
                        Spacer(modifier = Modifier.height(8.dp))
                        STextView(
                            "Modules Included in this Course",
                            modifier = Modifier.padding(horizontal = 16.dp),
                            style = MaterialTheme.typography.titleMedium.copy(
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                        )
                        // Summary line built from four course counters separated by middle dots.
                        // For example, counts of 5, 40, 12 and 6 give "5 Modules · 40 Videos · 12
                        // Notes · 6 Tests".
                        STextView(
                            "${courses?.subcourseCount} Modules \u00b7 ${courses?.videoCount} Videos \u00b7 ${courses?.notesCount} Notes \u00b7 ${courses?.testCount} Tests",
                            modifier = Modifier.padding(horizontal = 16.dp),
                            style = MaterialTheme.typography.labelMedium.copy(
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Normal
                            ),
                            color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.8f)
                        )
                        Spacer(modifier = Modifier.height(12.dp))
                        // Follows the same rule as the learning list: untitled modules are not
                        // drawn, and the index passed on is the module's position in the full
                        // list.
                        courses?.modules?.forEachIndexed { index, moduleResponse ->
                            moduleResponse.title?.let {
                                ModuleMainComponent(
                                    index,
                                    it,
                                    moduleResponse.videoCount,
                                    moduleResponse.notesCount,
                                    moduleResponse.testCount,
                                    moduleResponse.description,
                                    Modifier.padding(horizontal = 16.dp)
                                )
                            }
                        }
                        Spacer(modifier = Modifier.height(8.dp))
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
                STextView(
                    "What our student says",
                    modifier = Modifier.padding(horizontal = 16.dp),
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                )
                Spacer(modifier = Modifier.height(12.dp))
                // animateContentSize with damping ratio 1 (no bounce) and stiffness 1500 smooths
                // height changes as review pages of different heights come and go.
                Column(
                    modifier = Modifier
                        .background(Color(0xFFFAFAFA))
                        .animateContentSize(spring(dampingRatio = 1f, stiffness = 1500f))
                ) {
                    // Each page shows the review at its index. The page count comes from the
                    // list's own size, so the page index stays within the list while the list is
                    // non-null. ReviewCard's click lambda is empty.
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.fillMaxWidth()
                    ) { page ->
                        ReviewCard(topReviews?.get(page)) {}
                    }
                    // Receives the pager's page count and current page, so the indicator follows
                    // swipes.
                    PagerIndicator(pagerState.pageCount, pagerState.currentPage)
                }
            }

        }

        // The price bar and Buy Now button stay hidden while the page is loading.
        if (!commonUiState.isUiLoading) {
            Row(
                modifier = Modifier
                    .padding(12.dp)
                    .navigationBarsPadding()
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Currency is compared case-insensitively against "usd". A match prefixes
                        // "$", and anything else, including a null currency, prefixes "Rs.". The
                        // discounted price goes to formatDecimal with 2 as its second argument.
                        STextView(
                            if(courses?.currency?.lowercase() == "usd"){
                                "$ ${formatDecimal(courses?.packageDiscountprice,2)}"
                            }else{
                                "Rs. ${formatDecimal(courses?.packageDiscountprice,2)}"
                            },
                            style = MaterialTheme.typography.titleLarge.copy(
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold
                            ),
                            color = Color(0xFFF69018)
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        // The list price follows the same currency rule and is drawn struck
                        // through beside the discounted price.
                        STextView(
                            if(courses?.currency?.lowercase() == "usd"){
                                "$ ${formatDecimal(courses?.packagePrice,2)}"
                            }else{
                                "Rs. ${formatDecimal(courses?.packagePrice,2)}"
                            },
                            style = MaterialTheme.typography.labelSmall,
                            textDecoration = TextDecoration.LineThrough,
                            color = fadedBlue
                        )
                    }
                    Row(modifier = Modifier.padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                        SIconView(
                            painter = painterResource(Res.drawable.mdi_discount),
                            size = 16,
                            tint = ColorFilter.tint(Color(0xFFF69018))
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        // The percentage off is (price - discount) / price * 100, passed to
                        // formatDecimal with 0 as its second argument. A price of 2000 with a
                        // discount of 1500 gives 25, shown as "25% Discount" with "Applied" on a
                        // second line. A zero or null price, or a null discount, leaves the text
                        // empty, which also avoids dividing by zero.
                        STextView(
                            text = courses?.packagePrice?.takeIf { it != 0.0 }?.let { price ->
                                courses?.packageDiscountprice?.let { discount ->
                                    "${formatDecimal((price - discount) / price * 100, 0)}% Discount\nApplied"
                                } ?: ""
                            } ?: "",
                            style = MaterialTheme.typography.labelSmall.copy(fontSize = 10.sp),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            color = MaterialTheme.colorScheme.onBackground,
                        )
                    }
                }

                Spacer(Modifier.width(24.dp))
                if (!commonUiState.isUiLoading) {
                    // The spinner and enabled states come from the common UI state, so the view
                    // model decides whether a purchase can start. On click, the button takes the
                    // package id from the view model. It takes the name, discounted price,
                    // validity amount, period and banner image from the course, then calls
                    // onBuyClicked with true as the login flag.
                    SButton(
                        "Buy Now",
                        modifier = Modifier.weight(1f),
                        isLoading = commonUiState.isPrimaryButtonLoading,
                        isEnabled = !commonUiState.isPrimaryButtonDisabled,
                        textStyle = MaterialTheme.typography.titleMedium.copy(fontSize = 16.sp),
                        containerColor = MaterialTheme.colorScheme.primary,
                        onClick = {
                            val packageId = viewModel.packageId
                            val packageName = courses?.packageName ?: ""
                            val packageDiscountPrice = courses?.packageDiscountprice.toString()
                            val validity = courses?.validity?.valid?.toString() ?: ""
                            val package_validity = courses?.validity?.period ?: ""
                            val bannerImage = courses?.bannerImage ?: ""

                            onBuyClicked(
                                packageId,
                                packageName,
                                packageDiscountPrice,
                                validity,
                                package_validity,
                                bannerImage,
                                true
                            )
                        }
                    )
                }
            }
        }

    }


}
