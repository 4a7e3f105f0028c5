package com.midalio.home.video

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.backhandler.BackHandler
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import norderio.videoplayer.host.MediaPlayerError
import norderio.videoplayer.host.MediaPlayerEvent
import norderio.videoplayer.host.MediaPlayerHost
import norderio.videoplayer.model.ScreenResize
import norderio.videoplayer.model.VideoDetails
import norderio.videoplayer.util.isDesktop
import com.selvario.common.triggerer.Trigger
import com.selvario.components.icon.SIconView
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.toast.SToast
import com.selvario.video.data.StreamType
import com.selvario.video.viewmodel.NewVideoViewModel
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.arrow_left
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel

// Video screen entry point: collects the view model's state, keeps the screen flags,
// builds the player hosts and shows the back button, the content and the purchase dialog.
@Composable
fun NewVideoScreen(
    viewModel: NewVideoViewModel = koinViewModel(),
    refreshVideoScreen: (String, String) -> Unit = { videoUrl, videoTitle ->
        onRefreshVideoScreen(videoUrl, videoTitle)
    },
    goPDFScreen: (String, String) -> Unit = { pdfUrl, pdfTitle ->
        onGoPdfScreen(pdfUrl, pdfTitle)
    },
    goDescriptionScreen: (String) -> Unit = { packId -> onGoDescriptionScreen(packId) },
    goSystemBack: () -> Unit = {},
) {
    val downloadState = viewModel.downloadState.collectAsStateWithLifecycle()
    val bookmarkState = viewModel.bookmarkState.collectAsStateWithLifecycle()
    val completeState = viewModel.completeState.collectAsStateWithLifecycle()
    val uiState = viewModel.commonUiState.collectAsStateWithLifecycle()
    val videoList = viewModel.videoList.collectAsStateWithLifecycle()
    val videoDetails = viewModel.videoDetails.collectAsStateWithLifecycle()
    val youtubeVideoUrl = viewModel.youtubeVideoUrl.collectAsStateWithLifecycle()
    val fullName = viewModel.fullName.collectAsStateWithLifecycle()
    val email = viewModel.email.collectAsStateWithLifecycle()
    val phoneNumber = viewModel.phoneNumber.collectAsStateWithLifecycle()
    val studentId = viewModel.studentId.collectAsStateWithLifecycle()
    val contentPackageId = viewModel.contentPackageId.collectAsStateWithLifecycle()
    val isFullScreen = rememberSaveable { mutableStateOf(false) }
    val showVideoPlayer = rememberSaveable { mutableStateOf(true) }
    val expanded = rememberSaveable { mutableStateOf(false) }
    // Holds visible flag, an optional string and the optional message; saved across configuration
    // changes.
    val showPurchaseDialogue =
        rememberSaveable { mutableStateOf<Triple<Boolean, String?, String?>>(Triple(false, null, null)) }

    val scrollState = rememberScrollState()
    // Shown once, then cleared in the view model so the next recomposition sees no error and the
    // toast does not repeat.
    commonUiStateOf(uiState).error?.let { error ->
        SToast(error)
        viewModel.clearError()
    }

    // Keyed on the trigger value, so this runs each time it flips; only the true state asks the
    // view model to reload.
    LaunchedEffect(Trigger.shouldRefreshVideoPlayingScreen.value) {
        if (Trigger.shouldRefreshVideoPlayingScreen.value) {
            viewModel.autoTrigger()
        }
    }
    // Keyed on the stream link and type, so a new player host is built only when either changes
    // and survives other recompositions.
    val videoPlayerHost = remember(
        streamingDataOf(
            youtubeVideoUrl
        )?.link,
        streamingDataOf(
            youtubeVideoUrl
        )?.type
    ) {
        val videoUrl = streamingDataOf(
            youtubeVideoUrl
        )?.link
        // No host on desktop or when there is no link; only YOUTUBE streams get one here, every
        // other type yields null.
        if (videoUrl.isNullOrEmpty() || isDesktop()) {
            null
        } else {
            if (streamingDataOf(
                    youtubeVideoUrl
                )?.type == StreamType.YOUTUBE
            ) {
                // Not null here, because the type check above matched a non-null stream.
                val streamingData = streamingDataOf(
                    youtubeVideoUrl
                )!!
                MediaPlayerHost(
                    mediaUrl = streamingData.link,
                    screenResize = ScreenResize.FIT,
                    videoDetails = VideoDetails(vimeoReferer = viewModel.videoId),
                    headers = mapOf("User-Agent" to streamingDataOf(
                        youtubeVideoUrl
                    )!!.header)
                )
            } else null
        }
    }
    // Keyed on the host, so the fullscreen listener is attached once per newly built host and
    // mirrored into isFullScreen.
    LaunchedEffect(
        videoPlayerHost
    ) {
        videoPlayerHost?.run {
            setOnEvent { event ->
                when (event) {
                    is MediaPlayerEvent.FullScreenChange -> setFullScreen(
                        isFullScreen,
                        event.isFullScreen
                    )

                    else -> {}
                }
            }
        }
    }
    if (viewModel.shouldShowLastBackOption.value) Box(
        modifier = Modifier
            .padding(4.dp)
            .size(48.dp)
            .sClickable {
                goSystemBack()
                // Hides the player after leaving, so it stops drawing while the screen goes away.
                showVideoPlayer.value = false
            },
        contentAlignment = Alignment.Center
    ) {
        SIconView(
            painter = painterResource(Res.drawable.arrow_left),
            modifier = Modifier.align(Alignment.Center),
            contentDescription = "Go Back",
        )
    }

    // Rebuilt when the stream data changes; derivedStateOf re-reads the dynamic host on each
    // access.
    val dynamicTypeHost = remember(streamingDataOf(
        youtubeVideoUrl
    )) { derivedStateOf { derivedDynamicHost(viewModel, youtubeVideoUrl) } }
    // Always enabled. With a player host, back leaves fullscreen first and only navigates when not
    // fullscreen.
    BackHandler(true) {
        // If fullscreen, exit fullscreen first
        videoPlayerHost?.run {
            if (this.playerState.isFullScreen.value) this.toggleFullscreen(
                isFullScreen = false
            )
            else goSystemBack()
        } ?: run {
            goSystemBack()
            // Without a player host, the dynamic host is paused and then disposed after navigating
            // back, so playback does not outlive the screen.
            currentDynamicHost(dynamicTypeHost)?.pause()
            currentDynamicHost(dynamicTypeHost)?.dispose()
        }
    }
    // Keyed on the current dynamic host, so error and fullscreen handlers are attached again
    // whenever that host changes.
    LaunchedEffect(
        currentDynamicHost(
            dynamicTypeHost
        )
    ) {
        currentDynamicHost(
            dynamicTypeHost
        )?.setOnError { e ->
            when (e) {
                is MediaPlayerError.InitializationError -> {
                    viewModel.showError("Initilization Failed, Please check internet and again restart")
                }

                is MediaPlayerError.PlaybackError -> {
                    viewModel.showError(e.details)
                }

                is MediaPlayerError.ResourceError -> {
                    viewModel.showError("No Video Found")
                }

                // An object case, matched by equality rather than by type.
                MediaPlayerError.VlcNotFound -> {
                    viewModel.showError("Please first install VLC.")
                }
            }
        }
        currentDynamicHost(
            dynamicTypeHost
        )?.setOnEvent { event ->
            when (event) {
                is MediaPlayerEvent.FullScreenChange -> setFullScreen(
                    isFullScreen,
                    event.isFullScreen
                )

                else -> {}
            }
        }
    }
    // The constraints scope is passed as the first argument so the content can size itself from
    // the available space.
    BoxWithConstraints(Modifier.fillMaxSize()) {
        NewVideoScreenContent(
            this,
            uiState,
            youtubeVideoUrl,
            scrollState,
            viewModel,
            videoPlayerHost,
            goSystemBack,
            dynamicTypeHost,
            fullName,
            phoneNumber,
            showVideoPlayer,
            email,
            studentId,
            expanded,
            goPDFScreen,
            videoDetails,
            refreshVideoScreen,
            showPurchaseDialogue,
            videoList,
            downloadState,
            bookmarkState,
            completeState,
            isFullScreen
        )
    }
    // The dialog shows while the first flag is true; the third value is its message, shown as
    // empty text when null.
    if (purchaseDialogOf(
            showPurchaseDialogue
        ).first
    ) {

        PurchaseDialog(
            isLoading = commonUiStateOf(uiState).isVerificationLoading,
            message = purchaseDialogOf(
                showPurchaseDialogue
            ).third ?: "",
            onPurchase = {
                onPurchaseClick(
                    contentPackageId.value,
                    videoPlayerHost,
                    goDescriptionScreen,
                    dynamicTypeHost,
                    showPurchaseDialogue
                )
            },
            onDismiss = {
                setPurchaseDialogState(
                    showPurchaseDialogue,
                    Triple(false, null, null)
                )
            }
        )
    }

}
