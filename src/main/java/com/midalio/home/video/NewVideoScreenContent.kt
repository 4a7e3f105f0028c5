/*
 * Renders a video lesson screen: a spinner while loading, then, once a stream link exists, a
 * player picked by platform and stream type and overlaid with a watermark of the viewer's details,
 * plus a scrollable details panel. The panel holds title, summary, action chips, notes, instructor
 * and the list of other classes. newVideoScreenContent places player and panel side by side in
 * landscape (the panel hidden in full screen) and stacked in portrait. VideoContentSection builds
 * the panel from the current VideosResponse, and the smaller composables below fill in its parts.
 * All state comes from the caller as State, MutableState or callbacks; this code writes expanded
 * and showVideoPlayer directly and hands showPurchaseDialogue on to onVideoItemClick.
 */
package com.midalio.home.video

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import norderio.videoplayer.host.MediaPlayerHost
import norderio.videoplayer.model.VideoPlayerConfig
import norderio.videoplayer.model.WatermarkConfig
import norderio.videoplayer.ui.video.VideoPlayerComposable
import norderio.videoplayer.util.isDesktop
import com.selvario.components.icon.SIconView
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.progress.CircularProgress
import com.selvario.constant.isScreenCaptureDetectedObject
import com.selvario.constant.openUrlInNewTab
import com.selvario.models.home.VideosResponse
import com.selvario.video.data.StreamType
import com.selvario.video.data.StreamingData
import com.selvario.video.viewmodel.NewVideoViewModel
import com.selvario.video.viewmodel.VideoActionState
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.arrow_left
import org.jetbrains.compose.resources.painterResource
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.midalio.home.categories.newsecond.VideoCard
import norderio.videoplayer.youtube.DesktopYoutubeComposable
import com.selvario.common.handler.time.formatTime
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.components.card.SCard
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.text.ExpandableText
import com.selvario.components.text.STextView
import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliDateConverter
import dev.zalmemex.nepalidatepickerkmp.data.NameFormat
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDateFormatStyle
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDateLocale
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDatePickerLang
import talmevik.composeapp.generated.resources.check_circle
import talmevik.composeapp.generated.resources.check_circle_solid
import talmevik.composeapp.generated.resources.icon_bookmark
import talmevik.composeapp.generated.resources.icon_pdf_new_dual_color
import talmevik.composeapp.generated.resources.icon_video
import org.jetbrains.compose.resources.DrawableResource

/**
 * Screen body, called inside a BoxWithConstraints so it can read both the pixel constraints and
 * the dp maxWidth. Reading each State's value here makes this composable recompose when that state
 * changes. It takes two player hosts. On mobile, videoPlayerHost is used for YouTube streams and
 * dynamicTypeHost for the other cases. On desktop only dynamicTypeHost is checked, and it must be
 * non-null before any player is drawn.
 */
@Composable
internal fun BoxWithConstraintsScope.newVideoScreenContent(
    viewModel: NewVideoViewModel,
    videoList: State<List<VideosResponse>?>,
    videoDetails: State<VideosResponse>,
    expanded: MutableState<Boolean>,
    commonUiState: State<CommonUiState>,
    videoStream: State<StreamingData?>,
    scrollState: ScrollState,
    dynamicTypeHost: State<MediaPlayerHost?>,
    showVideoPlayer: MutableState<Boolean>,
    goSystemBack: () -> Unit,
    refreshVideoScreen: (String, String) -> Unit,
    downloadState: State<VideoActionState?>,
    bookmarkState: State<VideoActionState>,
    completeState: State<VideoActionState>,
    goPDFScreen: (String, String) -> Unit,
    showPurchaseDialogue: MutableState<Triple<Boolean, String?, String?>>,
    isFullScreen: MutableState<Boolean>,
    studentId: State<String?>,
    email: State<String?>,
    phoneNumber: State<String?>,
    fullName: State<String?>,
    videoPlayerHost: MediaPlayerHost?,
) {
    // Orientation comes from the pixel constraints, not the device: a 1080 by 2340 px area gives
    // false, and any window wider than tall gives true, desktop included. With maxWidth 360.dp the
    // height below is 360 * 9 / 16 = 202.5.dp; it is applied only in portrait, since landscape
    // players fill the height instead.
    val isLandscape = constraints.maxWidth > constraints.maxHeight
    // 16:9 player height based on the available width
    val videoHeight = maxWidth * 9 / 16
    // While the shared UI state reports loading, only a centred spinner is drawn, so no player is
    // composed until loading ends.
    if (commonUiState.value.isUiLoading) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgress()
        }
    } else {
        // Player and details are drawn only once a stream link is known; a null stream or an empty
        // link leaves this area blank after loading finishes.
        if (!videoStream.value?.link.isNullOrEmpty()) {
            // The player column comes first; in landscape outside full screen the details column
            // follows it at weight 0.4.
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Player column width by case. Desktop landscape takes weight 0.9 against the
                // panel's 0.4, about 69 percent of the row (0.9 / 1.3). Mobile landscape takes
                // 0.6, a 60/40 split, and adds navigation bar padding. Portrait fills the width.
                // When full screen hides the side panel, this is the row's only weighted child and
                // takes the whole width.
                Column(
                    modifier = Modifier.then(
                        if (isLandscape && isDesktop())
                            Modifier.weight(0.9f)
                        else if (isLandscape)
                            Modifier.weight(0.6f).navigationBarsPadding()
                        else
                            Modifier.fillMaxWidth()
                    ).background(Color.White),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // An empty box whose size is just the status bar inset, so the player starts
                    // below the status bar rather than under it.
                    Box(modifier = Modifier.statusBarsPadding())

                    // Mobile and desktop take separate branches; only the desktop branch also
                    // checks showVideoPlayer and the screen capture flag before drawing a player.
                    if (!isDesktop()) {
                        // The stream type is read from the view model's own stream state here, not
                        // from the videoStream parameter. A non-YouTube type, or a null
                        // videoPlayerHost, falls through to the dynamicTypeHost player.
                        if (viewModel.videoStream.value?.type == StreamType.YOUTUBE && videoPlayerHost != null) {

                            // Mobile YouTube config: auto-hide with controlHideIntervalSeconds 0,
                            // mute control off, and a watermark of full name and phone number,
                            // each replaced by Guest when null or empty.
                            VideoPlayerComposable(
                                modifier = Modifier.then(
                                    if (isLandscape) Modifier.fillMaxHeight() else
                                        Modifier.height(videoHeight),
                                ),
                                playerHost = videoPlayerHost,
                                playerConfig = VideoPlayerConfig(
                                    isPauseResumeEnabled = true,
                                    isSeekBarVisible = true,
                                    isDurationVisible = true,
                                    seekBarThumbColor = MaterialTheme.colorScheme.primary,
                                    seekBarActiveTrackColor = MaterialTheme.colorScheme.primary,
                                    seekBarInactiveTrackColor = MaterialTheme.colorScheme.surfaceContainerHighest.copy(alpha = 0.6f),
                                    durationTextColor = Color.White,
                                    seekBarBottomPadding = 12.dp,
                                    isAutoHideControlEnabled = true,
                                    controlHideIntervalSeconds = 0,
                                    isFastForwardBackwardEnabled = true,
                                    isMuteControlEnabled = false,
                                    isSpeedControlEnabled = true,
                                    isFullScreenEnabled = true,
                                    isScreenLockEnabled = true,
                                    controlClickAnimationDuration = 30,
                                    enableFullEdgeToEdge = true,
                                    isZoomEnabled = false,
                                    watermarkConfig = WatermarkConfig(
                                        content = {
                                            CustomWatermark(
                                                text = fullName.value.orEmpty().ifEmpty { "Guest" },
                                                secondaryText = phoneNumber.value.orEmpty().ifEmpty { "Guest" },
                                            )
                                        },
                                        moveDurationMillis = 10_000,
                                        delayDurationMillis = 1_000
                                    ),
                                    showVideoQualityOptions = false,
                                    enableBackButton = true,
                                    backActionCallback = remember(videoPlayerHost, goSystemBack) {
                                        {
                                            // The pause comes before goSystemBack, so playback is
                                            // stopped before the screen is left. The lambda is
                                            // remembered on the host and the callback, so a new
                                            // host yields a new lambda rather than one holding the
                                            // old host.
                                            videoPlayerHost?.pause()
                                            goSystemBack()
                                        }
                                    }
                                )
                            )
                        } else {
                            // If dynamicTypeHost is still null, no player is drawn and the details
                            // sit directly under the status bar. Compared with the YouTube branch,
                            // this config adds a black backing, enables mute and uses a 5-second
                            // hide interval.
                            dynamicTypeHost.value?.let { playerHost ->
                                VideoPlayerComposable(
                                    modifier = Modifier
                                        .background(Color.Black)
                                        .then(
                                            if (isLandscape) Modifier.fillMaxHeight() else
                                                Modifier.height(videoHeight),
                                        ),
                                    playerHost = playerHost,
                                    playerConfig = VideoPlayerConfig(
                                        isPauseResumeEnabled = true,
                                        isSeekBarVisible = true,
                                        isDurationVisible = true,
                                        seekBarThumbColor = MaterialTheme.colorScheme.primary,
                                        seekBarActiveTrackColor = MaterialTheme.colorScheme.primary,
                                        seekBarInactiveTrackColor = MaterialTheme.colorScheme.surfaceContainerHighest.copy(alpha = 0.6f),
                                        durationTextColor = Color.White,
                                        seekBarBottomPadding = 12.dp,
                                        isAutoHideControlEnabled = true,
                                        controlHideIntervalSeconds = 5,
                                        isFastForwardBackwardEnabled = true,
                                        isMuteControlEnabled = true,
                                        isSpeedControlEnabled = true,
                                        isFullScreenEnabled = true,
                                        isScreenLockEnabled = true,
                                        controlClickAnimationDuration = 30,
                                        enableFullEdgeToEdge = true,
                                        isZoomEnabled = false,
                                        watermarkConfig = WatermarkConfig(
                                            content = {
                                                CustomWatermark(
                                                    text = fullName.value.orEmpty().ifEmpty { "Guest" },
                                                    secondaryText = phoneNumber.value.orEmpty().ifEmpty { "Guest" },
                                                )
                                            },
                                            moveDurationMillis = 10_000,
                                            delayDurationMillis = 1_000
                                        ),
                                        showVideoQualityOptions = false,
                                        enableBackButton = true,
                                        backActionCallback = remember(dynamicTypeHost, goSystemBack) {
                                            {
                                                // Remembered on the State object rather than on its
                                                // value, so the lambda reads dynamicTypeHost.value
                                                // when pressed and pauses whichever host is current
                                                // at that moment.
                                                dynamicTypeHost.value?.pause()
                                                goSystemBack()
                                            }
                                        }
                                    )
                                )
                            }
                        }
                    } else {
                        // The desktop player is drawn only while dynamicTypeHost is non-null,
                        // showVideoPlayer is true and no screen capture is flagged. For YouTube,
                        // only the text after the first v= in the link is passed: a link ending in
                        // watch?v=abc123 yields abc123, and a link without v= is passed whole, as
                        // substringAfter returns the full string when the delimiter is missing.
                        // The desktop config uses a 10-second hide interval and no edge-to-edge.
                        // Its watermark's second line is email and student id joined by a space,
                        // so both empty gives a single space.
                        if (isDesktop() && dynamicTypeHost.value != null && showVideoPlayer.value && !isScreenCaptureDetectedObject.value) {
                            // A YouTube lesson opens in the YouTube view; the desktop player plays
                            // the other stream types.
                            if (videoStream.value?.type == StreamType.YOUTUBE) DesktopYoutubeComposable(
                                Modifier.then(if (isLandscape) Modifier.fillMaxHeight() else Modifier.height(videoHeight)),
                                videoStream.value!!.link.substringAfter("v=")
                            ) else dynamicTypeHost.value?.let { playerHost ->
                                VideoPlayerComposable(
                                    modifier = Modifier.then(
                                        if (isLandscape) Modifier.fillMaxHeight() else
                                            Modifier.fillMaxWidth()
                                    ).then(
                                        if (isLandscape) Modifier.fillMaxHeight() else
                                            Modifier.height(videoHeight),
                                    ),
                                    playerHost = playerHost,
                                    playerConfig = VideoPlayerConfig(
                                        isPauseResumeEnabled = true,
                                        isSeekBarVisible = true,
                                        isDurationVisible = true,
                                        seekBarThumbColor = MaterialTheme.colorScheme.primary,
                                        seekBarActiveTrackColor = MaterialTheme.colorScheme.primary,
                                        seekBarInactiveTrackColor = MaterialTheme.colorScheme.surfaceContainerHighest.copy(alpha = 0.6f),
                                        durationTextColor = Color.White,
                                        seekBarBottomPadding = 12.dp,
                                        isAutoHideControlEnabled = true,
                                        controlHideIntervalSeconds = 10,
                                        isFastForwardBackwardEnabled = true,
                                        isMuteControlEnabled = false,
                                        isSpeedControlEnabled = true,
                                        isFullScreenEnabled = true,
                                        isScreenLockEnabled = true,
                                        controlClickAnimationDuration = 30,
                                        enableFullEdgeToEdge = false,
                                        watermarkConfig = WatermarkConfig(
                                            content = {
                                                CustomWatermark(
                                                    text = fullName.value.orEmpty().ifEmpty { "Guest" },
                                                    secondaryText = "${email.value.orEmpty()} ${studentId.value.orEmpty()}",
                                                )
                                            },
                                            moveDurationMillis = 10_000,
                                            delayDurationMillis = 1_000
                                        ),
                                        enableBackButton = true,
                                        backActionCallback = remember(
                                            dynamicTypeHost,
                                            goSystemBack
                                        ) { { dynamicTypeHost.value?.pause(); goSystemBack() } }
                                    )
                                )
                            }
                        }
                    }

                    // In portrait the details scroll below the player in this same column; in
                    // landscape they move to the side column further down. So at most one copy of
                    // VideoContentSection is composed at a time, and none in landscape full
                    // screen.
                    if (!isLandscape) {
                        // Both details columns share the caller's scrollState; since only one is
                        // composed at a time, the one scroll position object serves whichever is
                        // showing.
                        Column(
                            modifier = Modifier
                                .then(
                                    if (isLandscape) Modifier.weight(0.4f) else
                                        Modifier.fillMaxWidth()
                                )
                                .verticalScroll(scrollState),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // VideoContentSection emits several top-level children, so everything
                            // after its first column lands directly in this scrolling column.
                            // Download is a no-op here, while bookmark and complete go straight to
                            // the view model with the video id.
                            VideoContentSection(
                                videoDetails = videoDetails.value,
                                videoList = videoList.value,
                                expanded = expanded.value,
                                onExpandClick = remember(expanded) { { expanded.value = !expanded.value } },
                                onNoteClick = remember(
                                    videoPlayerHost,
                                    dynamicTypeHost,
                                    goPDFScreen,
                                    videoDetails
                                ) {
                                    { url: String ->

                                        /* 🔹 CAPTURE SNAPSHOT ONCE */
                                        val currentVideo = videoDetails.value

                                        // Each host is paused when it reports that it is
                                        // playing.
                                        if (videoPlayerHost?.isPlaying == true) {
                                            // Both hosts are checked because which one is playing
                                            // depends on the branch chosen above: videoPlayerHost
                                            // for mobile YouTube, dynamicTypeHost otherwise.
                                            videoPlayerHost.pause()
                                        }
                                        if (dynamicTypeHost.value?.isPlaying == true) {
                                            dynamicTypeHost.value?.pause()
                                        }

                                        // The title comes from the video captured at click time: a
                                        // video named Algebra 1 opens as Algebra 1 Note, with the
                                        // note url passed on unchanged.
                                        goPDFScreen("${currentVideo.videoName} Note", url)
                                    }
                                },
                                onStartDownload = {},
                                toggleBookmark = viewModel::toggleBookmark,
                                markComplete = viewModel::markComplete,
                                downloadState = downloadState.value,
                                bookmarkState = bookmarkState.value,
                                completeState = completeState.value,
                                onVideoClick = remember(
                                    viewModel,
                                    videoPlayerHost,
                                    dynamicTypeHost,
                                    refreshVideoScreen,
                                    showPurchaseDialogue
                                ) {
                                    { selectedVideo: VideosResponse ->
                                        onVideoItemClick(viewModel, videoPlayerHost, refreshVideoScreen, dynamicTypeHost, showPurchaseDialogue, selectedVideo)
                                    }
                                })
                            // Bottom spacer as tall as the navigation bar inset plus 48.dp, so the
                            // last class card can scroll clear of the system navigation bar.
                            Spacer(modifier = Modifier.navigationBarsPadding().padding(bottom = 48.dp))
                        }
                    }
                }

                // Landscape side panel, left out in full screen so the player column takes the
                // whole row.
                if (isLandscape && !isFullScreen.value) {
                    Column(
                        modifier = Modifier
                            .then(
                                if (isLandscape) Modifier.weight(0.4f) else
                                    Modifier.fillMaxWidth()
                            )
                            .verticalScroll(scrollState),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // On desktop, a 48.dp back target sits at the top of the side panel; being
                        // in this column, it appears only in landscape outside full screen.
                        if (isDesktop()) {
                            Box(
                                modifier = Modifier.padding(4.dp).size(48.dp)
                                    .sClickable(
                                        onClick = remember(
                                            showVideoPlayer,
                                            goSystemBack
                                        ) {
                                            {
                                                // Clearing showVideoPlayer first drops the desktop
                                                // player at the next composition, since its
                                                // condition above requires the flag; only then does
                                                // the back action run.
                                                showVideoPlayer.value = false
                                                goSystemBack()
                                            }
                                        }
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                SIconView(
                                    painterResource(Res.drawable.arrow_left),
                                    contentDescription = "Go Back",
                                    modifier = Modifier.align(Alignment.Center)
                                )
                            }
                        }

                        // Same arguments as the portrait call; keep the two call sites in step
                        // when changing either.
                        VideoContentSection(
                            videoDetails = videoDetails.value,
                            videoList = videoList.value,
                            expanded = expanded.value,
                            onExpandClick = remember(expanded) { { expanded.value = !expanded.value } },
                            onNoteClick = remember(
                                videoPlayerHost,
                                dynamicTypeHost,
                                goPDFScreen,
                                videoDetails
                            ) {
                                { url: String ->
                                    val currentVideo = videoDetails.value
                                    // As in portrait, each host is paused when it is
                                    // playing.
                                    if (videoPlayerHost?.isPlaying == true) {
                                        videoPlayerHost.pause()
                                    }
                                    if (dynamicTypeHost.value?.isPlaying == true) {
                                        dynamicTypeHost.value?.pause()
                                    }

                                    goPDFScreen("${currentVideo.videoName} Note", url)
                                }
                            },
                            onStartDownload = {},
                            toggleBookmark = viewModel::toggleBookmark,
                            markComplete = viewModel::markComplete,
                            downloadState = downloadState.value,
                            bookmarkState = bookmarkState.value,
                            completeState = completeState.value,
                            onVideoClick = remember(
                                viewModel,
                                videoPlayerHost,
                                dynamicTypeHost,
                                refreshVideoScreen,
                                showPurchaseDialogue
                            ) {
                                { selectedVideo: VideosResponse ->
                                    onVideoItemClick(viewModel, videoPlayerHost, refreshVideoScreen, dynamicTypeHost, showPurchaseDialogue, selectedVideo)
                                }
                            })

                        Spacer(modifier = Modifier.navigationBarsPadding().padding(bottom = 48.dp))
                    }
                }
            }
        }
    }

}

/**
 * Details panel for one video. It has no single wrapping layout: its first Column, the optional
 * notes row, the instructor block and the class list are emitted one after another into the
 * caller's column. Only the first Column is clickable, and a tap there flips expanded through
 * onExpandClick.
 */
@Composable
private fun VideoContentSection(
    videoDetails: VideosResponse,
    videoList: List<VideosResponse>?,
    expanded: Boolean,
    onExpandClick: () -> Unit,
    onNoteClick: (String) -> Unit,
    onStartDownload: (String) -> Unit,
    toggleBookmark: (String) -> Unit,
    markComplete: (String) -> Unit,
    downloadState: VideoActionState?,
    bookmarkState: VideoActionState,
    completeState: VideoActionState,
    onVideoClick: (VideosResponse) -> Unit
) {
    // Date style for the class cards: Nepali language, full format style and full names. It is
    // rebuilt on each recomposition of this composable and shared by every card in the list.
    val nepaliFormatLocale = NepaliDateLocale(
        NepaliDatePickerLang.NEPALI,
        NepaliDateFormatStyle.FULL,
        NameFormat.FULL,
        NameFormat.FULL
    )
    // A tap anywhere in this block toggles expanded, and animateContentSize animates the resulting
    // height change over 200 ms with FastOutSlowInEasing.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .sClickable { onExpandClick() }
            .animateContentSize(animationSpec = tween(200, easing = FastOutSlowInEasing)),

        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(8.dp))
        // Collapsed, the title is limited to 2 lines; expanded, it has no line limit. A null name
        // shows as empty text.
        STextView(
            text = videoDetails.videoName ?: "",
            modifier = Modifier.padding(horizontal = 16.dp),
            textStyle = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
            maxLines = if (expanded) Int.MAX_VALUE else 2
        )

        Spacer(modifier = Modifier.height(12.dp))

        // The Summary heading is shown even when the description is null or empty.
        STextView(
            text = "Summary",
            modifier = Modifier.padding(horizontal = 16.dp),
            textStyle = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Medium)
        )

        Spacer(modifier = Modifier.height(6.dp))
        // The description is drawn in onBackground at 60 percent alpha; a null description shows
        // as empty text.
        ExpandableText(
            text = videoDetails.description ?: "",
            modifier = Modifier.padding(horizontal = 16.dp),
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = .6f)
        )

        Spacer(modifier = Modifier.height(6.dp))

        // A null id becomes an empty string, and each action lambda below applies the same
        // fallback, so the callbacks then receive an empty id.
        val currentVideoId = videoDetails.id ?: ""
        // developerModeEnabled is fixed to false here, so this call never shows the download chip,
        // even when downloadState is non-null.
        VideoActionsRow(
            videoId = currentVideoId,
            developerModeEnabled = false,
            downloadState = downloadState,
            bookmarkState = bookmarkState,
            completeState = completeState,
            onStartDownload = { onStartDownload(videoDetails.id ?: "") },
            onToggleBookmark = { toggleBookmark(videoDetails.id ?: "") },
            onToggleComplete = { markComplete(videoDetails.id ?: "") }
        )
    }

    // The notes row is added only for a non-empty note, which is what the notes card's note!!
    // depends on.
    if (!videoDetails.note.isNullOrEmpty()) {

        // The 24.dp bottom padding, plus the 12.dp spacer after it, separates the notes card from
        // the Instructor heading.
        LazyRow(
            modifier = Modifier.padding(bottom = 24.dp),
        ) {

            // videoContentSection adds its own items to this row.
            videoContentSection(
                videoDetails = videoDetails,
                onNoteClick = onNoteClick
            )
        }
    }

    // The instructor block is always shown, even when both the name and the image url are null.
    Spacer(modifier = Modifier.height(12.dp))

    STextView(
        text = "Instructor",
        modifier = Modifier.padding(horizontal = 16.dp),
        textStyle = MaterialTheme.typography.titleSmall
            .copy(fontSize = 14.sp, fontWeight = FontWeight.Medium)
    )

    Spacer(modifier = Modifier.height(6.dp))

    Row(
        modifier = Modifier.padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Instructor photo cropped to a 40.dp circle with a 2.dp white ring; a null url is passed
        // as an empty string.
        SImageViewAsync(
            imageUrl = videoDetails.instructorImage ?: "",
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .border(
                    width = 2.dp,
                    color = Color.White,
                    shape = CircleShape
                )
        )
        Spacer(Modifier.width(8.dp))
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // A null instructor name shows as empty text, drawn in black whatever the theme.
            STextView(
                text = videoDetails.instructor ?: "",
                textStyle = MaterialTheme.typography.bodyMedium
                    .copy(fontSize = 14.sp, fontWeight = FontWeight.Medium),
                textColor = Color.Black
            )
        }
    }

    // The divider, heading and class cards appear only when the list has at least one entry; a
    // null list and an empty list both skip the whole block.
    if (!videoList.isNullOrEmpty()) {
        Spacer(modifier = Modifier.height(12.dp))
        val dividerColor =
            MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.6f)

        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth(),
            color = dividerColor
        )
        Spacer(modifier = Modifier.height(12.dp))
        STextView(
            text = "All Classes",
            modifier = Modifier.padding(horizontal = 16.dp),
            textStyle = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Medium)
        )

        // Each list entry becomes a card in list order. The entry whose id equals videoDetails.id
        // is marked as playing, and a tap hands that entry to onVideoClick.
        videoList.forEach { listVideo ->
            VideoCard(
                imageUrl = listVideo.thumbnail ?: "",
                duration = formatTime(listVideo.duration),
                title = listVideo.videoName ?: "",
                date = if (!listVideo.uploadedAt.isNullOrEmpty()) {
                    // uploadedAt is parsed as an ISO date-time, converted to the Nepali calendar
                    // and formatted with the locale above; an entry with a null or empty upload
                    // date gets no date.
                    NepaliDateConverter.formatNepaliDate(
                        NepaliDateConverter.getNepaliDateTimeFromIsoFormat(
                            listVideo.uploadedAt
                        ).customCalendar,
                        nepaliFormatLocale
                    )
                } else {
                    null
                },
                isWatched = listVideo.completed,
                isPurchased = listVideo.isPurchased,
                isPaid = listVideo.isPaid,
                description = listVideo.description ?: "",
                modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp),
                isPlaying = listVideo.id == videoDetails.id,
                onClick = {
                    onVideoClick(listVideo)
                }
            )

        }
    }
}

// Items of the horizontal row in the video content section, ending with the notes card.
private fun LazyListScope.videoContentSection(
    onNoteClick: (String) -> Unit,
    videoDetails: VideosResponse
) {

    // A leading 16.dp gap, so the first card lines up with the 16.dp horizontal padding used in
    // the rest of the panel.
    item {
        Spacer(modifier = Modifier.width(16.dp))
    }

    item {
        Column(
            modifier = Modifier.padding(top = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The click lambda is remembered on the callback and the video, so it opens the note
            // of the video it was built for. It relies on the caller adding these items only when
            // note is non-empty.
            SCard(onClick = remember(onNoteClick, videoDetails) { {
                onNoteClick(videoDetails.note!!)
            } }) {
                NoteIcon(size = 48)
            }
            STextView(
                text = "Notes",
                modifier = Modifier.padding(top = 8.dp),
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                ),
                color = Color.Black,
            )
        }
    }
}

// The student's name and a second line over the video, faded on a dark backing.
@Composable
private fun CustomWatermark(text: String, secondaryText: String) {
    // A 30 percent black backing with both lines at 60 percent alpha keeps the text faint but
    // readable over light and dark frames.
    Column(
        modifier = Modifier.background(Color.Black.copy(alpha = 0.3f)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        STextView(
            text = text,
            modifier = Modifier.alpha(0.6f),
            style = MaterialTheme.typography.labelSmall,
            textColor = MaterialTheme.colorScheme.surfaceContainerHighest,
        )
        STextView(
            text = secondaryText,
            modifier = Modifier.alpha(0.6f),
            style = MaterialTheme.typography.labelSmall,
            textColor = MaterialTheme.colorScheme.surfaceContainerHighest,
        )
    }
}

// Bookmark and mark-complete (and the download in developer mode); a button waits while its
// request runs.
@Composable
private fun VideoActionsRow(
    videoId: String,
    developerModeEnabled: Boolean,
    downloadState: VideoActionState?,
    bookmarkState: VideoActionState,
    completeState: VideoActionState,
    onStartDownload: () -> Unit,
    onToggleBookmark: () -> Unit,
    onToggleComplete: () -> Unit,
) {
    // Chips sit 8.dp apart. Bookmark and complete always appear; download appears only under the
    // condition below.
    Row(modifier = Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The label follows isActive: an active bookmark reads Bookmarked, otherwise Bookmark. The
        // icon is the same in both states.
        VideoActionChip(bookmarkState, if (bookmarkState.isActive) "Bookmarked" else "Bookmark", Res.drawable.icon_bookmark, onToggleBookmark)
        // Completion changes both label and icon: active shows Completed with check_circle_solid,
        // inactive shows Mark Complete with check_circle.
        VideoActionChip(
            completeState, if (completeState.isActive) "Completed" else "Mark Complete",
            if (completeState.isActive) Res.drawable.check_circle_solid else Res.drawable.check_circle, onToggleComplete
        )
        // The download chip needs both developer mode and a non-null downloadState; if either is
        // missing, only two chips show.
        if (developerModeEnabled && downloadState != null) VideoActionChip(downloadState, "Download", Res.drawable.icon_video, onStartDownload)
    }
}

@Composable
private fun VideoActionChip(state: VideoActionState, label: String, icon: DrawableResource, onClick: () -> Unit) {
    // selected mirrors isActive. The chip takes taps only while isEnabled is true and isLoading is
    // false; isEnabled true with isLoading true disables it, so taps are ignored while a request
    // runs. During loading, a 16.dp spinner with a 2.dp stroke replaces the icon.
    FilterChip(
        selected = state.isActive,
        onClick = onClick,
        enabled = state.isEnabled && !state.isLoading,
        label = { STextView(label) },
        leadingIcon = {
            if (state.isLoading) CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
            else SIconView(painterResource(icon), size = 16)
        }
    )
}

@Composable
private fun NoteIcon(size: Int) {
    SIconView(painterResource(Res.drawable.icon_pdf_new_dual_color), size = size, tint = null)
}
