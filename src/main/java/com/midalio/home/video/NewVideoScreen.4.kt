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

/**
 * This is an extension on BoxWithConstraintsScope so the layout can read constraints and maxWidth
 * to choose between portrait and landscape and to size the player.
 */
@Composable
private fun BoxWithConstraintsScope.newVideoScreenContent(
    viewModel: NewVideoViewModel,
    videoList: State<List<VideosResponse>>,
    videoDetails: State<VideosResponse?>,
    expanded: MutableState<Boolean>,
    commonUiState: State<CommonUiState>,
    youtubeVideoUrl: State<StreamingData?>,
    scrollState: ScrollState,
    dynamicTypeHost: State<MediaPlayerHost?>,
    showVideoPlayer: MutableState<Boolean>,
    goSystemBack: () -> Unit,
    refreshVideoScreen: (VideosResponse, String) -> Unit,
    downloadState: State<VideoActionState>,
    bookmarkState: State<VideoActionState>,
    completeState: State<VideoActionState>,
    goPDFScreen: (String, String) -> Unit,
    showPurchaseDialogue: MutableState<Boolean>,
    isFullScreen: MutableState<Boolean>,
    studentId: State<String>,
    email: State<String>,
    phoneNumber: State<String>,
    fullName: State<String>,
    videoPlayerHost: MediaPlayerHost?,
) {
    // This compares pixel constraints, so a square box counts as portrait.
    val isLandscape = constraints.maxWidth > constraints.maxHeight
    // 16:9 player height based on the available width
    val videoHeight = maxWidth * 9 / 16
    // While loading, only the spinner is composed, so no player host is attached to a
    // VideoPlayerComposable yet.
    if (commonUiState.value.isUiLoading) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgress()
        }
    } else {
        // The whole layout, including the video list, is rendered only when the streaming link is
        // non-null and non-empty. Otherwise the screen stays blank with no spinner.
        if (!youtubeVideoUrl.value?.link.isNullOrEmpty()) {
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Row weights are relative. In desktop landscape 0.9 against the side column's 0.4
                // gives the player about 69% (0.9 / 1.3). In mobile landscape 0.6 against 0.4
                // gives 60/40. In portrait there is no side column, so the column just fills the
                // width.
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
                    // This empty Box is as tall as the status bar inset, which pushes the player
                    // below it.
                    Box(modifier = Modifier.statusBarsPadding())

                    if (!isDesktop()) {
                        // A YouTube stream with no videoPlayerHost falls through to the dynamic
                        // host branch.
                        if (viewModel.youtubeVideoUrl.value?.type == StreamType.YOUTUBE && videoPlayerHost != null) {

                            // In portrait the height is maxWidth * 9 / 16, so 360.dp wide gives
                            // 202.5.dp. In landscape the player fills the height instead.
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
                                                text = fullName.value.ifEmpty { "Guest" },
                                                secondaryText = phoneNumber.value.ifEmpty { "Guest" },
                                            )
                                        },
                                        moveDurationMillis = 10_000,
                                        delayDurationMillis = 1_000
                                    ),
                                    showVideoQualityOptions = false,
                                    enableBackButton = true,
                                    backActionCallback = remember(videoPlayerHost, goSystemBack) {
                                        {
                                            // Pause before navigating, while this host is still
                                            // the one on screen.
                                            videoPlayerHost?.pause()
                                            goSystemBack()
                                        }
                                    }
                                )
                            )
                        } else {
                            // With no dynamic host the player area is simply empty, and the
                            // details list below still renders.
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
                                                    text = fullName.value.ifEmpty { "Guest" },
                                                    secondaryText = phoneNumber.value.ifEmpty { "Guest" },
                                                )
                                            },
                                            moveDurationMillis = 10_000,
                                            delayDurationMillis = 1_000
                                        ),
                                        showVideoQualityOptions = false,
                                        enableBackButton = true,
                                        backActionCallback = remember(dynamicTypeHost, goSystemBack) {
                                            {
                                                // This reads dynamicTypeHost.value at click time
                                                // rather than the captured playerHost. Because
                                                // remember is keyed on the State object, not its
                                                // value, the lambda survives host changes and still
                                                // pauses whichever host is current.
                                                dynamicTypeHost.value?.pause()
                                                goSystemBack()
                                            }
                                        }
                                    )
                                )
                            }
                        }
                    } else {
                        // On desktop the player is composed only while a host exists,
                        // showVideoPlayer is true and no screen capture is flagged. If any of
                        // these turns false, the player leaves composition.
                        if (isDesktop() && dynamicTypeHost.value != null && showVideoPlayer.value && !isScreenCaptureDetectedObject.value) {
                            dynamicTypeHost.value?.let { playerHost ->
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
                                                    text = fullName.value.ifEmpty { "Guest" },
                                                    secondaryText = "${email.value} ${studentId.value}",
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

                    // In portrait the details list sits under the player in the same column.
                    if (!isLandscape) {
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
                            // The expanded, onToggle and remember keys mirror the landscape
                            // column, so changes here must be made in both places.
                            VideoContentSection(
                                video = videoDetails.value,
                                videoList = videoList.value,
                                expanded = expanded.value,
                                onToggle = remember(expanded) { { expanded.value = !expanded.value } },
                                onUrl = remember(
                                    videoPlayerHost,
                                    dynamicTypeHost,
                                    goPDFScreen,
                                    videoDetails
                                ) {
                                    { url: String ->

                                        /* 🔹 CAPTURE SNAPSHOT ONCE */
                                        val currentVideo = videoDetails.value

                                        // Both hosts are paused only when videoPlayerHost reports
                                        // it is playing. A playing dynamicTypeHost on its own is
                                        // not checked here.
                                        if (videoPlayerHost?.isPlaying == true) {
                                            videoPlayerHost.pause()
                                            dynamicTypeHost.value?.pause()
                                        }

                                        // With no video details, "-1" is passed as the id.
                                        goPDFScreen(url, currentVideo?.id ?: "-1")
                                    }
                                },
                                onA = remember {
                                    { url: String ->
                                        openUrlInNewTab(url)
                                    }
                                },
                                onB = remember(viewModel) {
                                    { url: String ->
                                        viewModel.openUrlInAppBrowser(url)
                                    }
                                },
                                onC = remember(viewModel) {
                                    { text: String ->
                                        copyToClipboard(text, successMessage = "Copied Discord Url Link")
                                    }
                                },
                                downloadState = downloadState.value,
                                bookmarkState = bookmarkState.value,
                                completeState = completeState.value,
                                onVideo = remember(
                                    viewModel,
                                    videoPlayerHost,
                                    dynamicTypeHost,
                                    refreshVideoScreen,
                                    showPurchaseDialogue
                                ) {
                                    { selectedVideo: VideosResponse? ->
                                        if (selectedVideo?.type?.equals(VideoType.FREE.name) == true ||
                                            selectedVideo?.type?.equals(VideoType.PAID.name) == true
                                        ) {
                                            // The link is non-null inside this block, which is
                                            // what refreshVideoScreen requires.
                                            selectedVideo.link?.let { link ->

                                                if (videoPlayerHost?.isPlaying == true) {
                                                    videoPlayerHost.pause()
                                                    dynamicTypeHost.value?.pause()
                                                }

                                                // Playback is paused before the screen is refreshed
                                                // with the new video and link.
                                                refreshVideoScreen(selectedVideo, link)

                                            }
                                        } else {
                                            // Any video that is not FREE or PAID, including a null
                                            // one, lands here.
                                            showPurchaseDialogue.value = true
                                        }
                                    }
                                })
                            // Bottom inset plus 48.dp lets the last list item scroll clear of the
                            // navigation bar.
                            Spacer(modifier = Modifier.navigationBarsPadding().padding(bottom = 48.dp))
                        }
                    }
                }

                // Only one of the two detail columns is ever composed, portrait under the player
                // or landscape beside it, so they can share one ScrollState without attaching it
                // twice, and the scroll position carries across rotation. In full screen the side
                // column is dropped, which leaves the weighted player column as the only weighted
                // child, so it takes the whole row.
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
                        // Only desktop gets this back button in the side column. On mobile, back
                        // goes through the player's own back action.
                        if (isDesktop()) {
                            Box(
                                modifier = Modifier.padding(4.dp).size(48.dp)
                                    .sClickable(
                                        onClick = remember(
                                            showVideoPlayer,
                                            goSystemBack
                                        ) {
                                            {
                                                // Clear the flag before navigating so the desktop
                                                // player is removed from composition first, not left
                                                // showing during the transition.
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

                        // This takes the same callbacks as the portrait list. Keep the two in
                        // sync.
                        VideoContentSection(
                            video = videoDetails.value,
                            videoList = videoList.value,
                            expanded = expanded.value,
                            onToggle = remember(expanded) { { expanded.value = !expanded.value } },
                            onUrl = remember(
                                videoPlayerHost,
                                dynamicTypeHost,
                                goPDFScreen,
                                videoDetails
                            ) {
                                { url: String ->
                                    val currentVideo = videoDetails.value
                                    // As in portrait, both hosts are paused only when
                                    // videoPlayerHost is playing.
                                    if (videoPlayerHost?.isPlaying == true) {
                                        videoPlayerHost.pause()
                                        dynamicTypeHost.value?.pause()
                                    }

                                    goPDFScreen(url, currentVideo?.id ?: "-1")
                                }
                            },
                            onA = remember {
                                { url: String ->
                                    openUrlInNewTab(url)
                                }
                            },
                            onB = remember(viewModel) {
                                { url: String ->
                                    viewModel.openUrlInAppBrowser(url)
                                }
                            },
                            onC = remember(viewModel) {
                                { text: String ->
                                    copyToClipboard(text, successMessage = "Copied Discord Url Link")
                                }
                            },
                            downloadState = downloadState.value,
                            bookmarkState = bookmarkState.value,
                            completeState = completeState.value,
                            onVideo = remember(
                                viewModel,
                                videoPlayerHost,
                                dynamicTypeHost,
                                refreshVideoScreen,
                                showPurchaseDialogue
                            ) {
                                { selectedVideo: VideosResponse? ->
                                    if (selectedVideo?.type?.equals(VideoType.FREE.name) == true ||
                                        selectedVideo?.type?.equals(VideoType.PAID.name) == true
                                    ) {
                                        // As in portrait, a null link leaves the click without
                                        // effect.
                                        selectedVideo.link?.let { link ->

                                            if (videoPlayerHost?.isPlaying == true) {
                                                videoPlayerHost.pause()
                                                dynamicTypeHost.value?.pause()
                                            }

                                            refreshVideoScreen(selectedVideo, link)
                                        }
                                    } else {
                                        showPurchaseDialogue.value = true
                                    }
                                }
                            })

                        Spacer(modifier = Modifier.navigationBarsPadding().padding(bottom = 48.dp))
                    }
                }
            }
        }
    }

}
