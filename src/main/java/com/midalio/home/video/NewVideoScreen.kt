/*
 * Runs the video playback screen in Compose. It turns the view model's flows into lifecycle-aware
 * State, keeps saveable screen flags, and builds up to two MediaPlayerHost instances from the
 * current StreamingData. The YouTube-only host exists only off desktop; the type-dependent host
 * covers every stream type. Player errors go back through viewModel.showError and come out again
 * as a toast from commonUiState. Fullscreen events from either host are copied into isFullScreen.
 * The item and purchase click handlers share the showPurchaseDialogue triple: a paid, unpurchased
 * video opens the dialog, and confirming it leads to the package description screen.
 */
package com.midalio.home.video

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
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
import norderio.videoplayer.host.DrmConfig
import norderio.videoplayer.host.DrmType
import norderio.videoplayer.host.MediaPlayerError
import norderio.videoplayer.host.MediaPlayerEvent
import norderio.videoplayer.host.MediaPlayerHost
import norderio.videoplayer.model.ScreenResize
import norderio.videoplayer.model.VideoDetails
import norderio.videoplayer.util.isDesktop
import norderio.videoplayer.util.releaseCache
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.common.triggerer.Trigger
import com.selvario.components.icon.SIconView
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.progress.CircularProgress
import com.selvario.components.text.STextView
import com.selvario.components.toast.SToast
import com.selvario.models.home.VideosResponse
import com.selvario.video.data.StreamType
import com.selvario.video.data.StreamingData
import com.selvario.video.viewmodel.NewVideoViewModel
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.arrow_left
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel
import kotlinx.serialization.json.Json

// Video screen entry point: collects the view model's state, keeps the screen flags,
// builds the player hosts and shows the back button, the content and the purchase dialog.
@Composable
fun NewVideoScreen(
    viewModel: NewVideoViewModel = koinViewModel(),
    refreshVideoScreen: (String, String) -> Unit = { videoUrl, videoTitle ->
        ignoreStringPair(videoUrl, videoTitle)
    },
    goPDFScreen: (String, String) -> Unit = { pdfUrl, pdfTitle ->
        ignoreOtherStringPair(pdfUrl, pdfTitle)
    },
    goDescriptionScreen: (String) -> Unit = { packId -> ignoreString(packId) },
    goSystemBack: () -> Unit = {},
) {
    // Each flow is collected as a State object. The State objects, not their values, are handed to
    // newVideoScreenContent, and values are read later through the small read helpers below.
    val downloadState = viewModel.downloadState.collectAsStateWithLifecycle()
    val bookmarkState = viewModel.bookmarkState.collectAsStateWithLifecycle()
    val completeState = viewModel.completeState.collectAsStateWithLifecycle()
    val uiState = viewModel.commonUiState.collectAsStateWithLifecycle()
    val videoList = viewModel.videoList.collectAsStateWithLifecycle()
    val videoDetails = viewModel.videoDetails.collectAsStateWithLifecycle()
    val videoStream = viewModel.videoStream.collectAsStateWithLifecycle()
    val fullName = viewModel.fullName.collectAsStateWithLifecycle()
    val email = viewModel.email.collectAsStateWithLifecycle()
    val phoneNumber = viewModel.phoneNumber.collectAsStateWithLifecycle()
    val studentId = viewModel.studentId.collectAsStateWithLifecycle()
    val contentPackageId = viewModel.contentPackageId.collectAsStateWithLifecycle()
    // rememberSaveable keeps these flags across configuration changes. isFullScreen is never
    // toggled here directly; only the hosts' FullScreenChange events write it.
    val isFullScreen = rememberSaveable { mutableStateOf(false) }
    val showVideoPlayer = rememberSaveable { mutableStateOf(true) }
    val expanded = rememberSaveable { mutableStateOf(false) }
    // The first element decides whether PurchaseDialog is shown, and the third fills the content
    // type into its text. For example, Triple(true, "", "Video") from onVideoItemClick gives "You
    // need to purchase the package to open this Video." Triple(false, null, null) is the closed
    // state.
    val showPurchaseDialogue =
        rememberSaveable { mutableStateOf<Triple<Boolean, String?, String?>>(Triple(false, null, null)) }

    val scrollState = rememberScrollState()
    // This runs during composition. Clearing the error right after showing the toast stops the
    // same message from being toasted again on the next recomposition.
    readCommonUiState(uiState).error?.let { error ->
        SToast(error)
        viewModel.clearError()
    }

    // The effect restarts whenever the trigger's value changes, but autoTrigger is called only
    // when the value has become true.
    LaunchedEffect(Trigger.shouldRefreshVideoPlayingScreen.value) {
        if (Trigger.shouldRefreshVideoPlayingScreen.value) {
            viewModel.autoTrigger()
        }
    }
    // The host is rebuilt whenever the stream's link or type changes. It stays null for an empty
    // link, on desktop, or for any type other than YOUTUBE, so for other types only
    // dynamicTypeHost plays.
    val videoPlayerHost = remember(
        readVideoStream(
            videoStream
        )?.link,
        readVideoStream(
            videoStream
        )?.type
    ) {
        val videoUrl = readVideoStream(
            videoStream
        )?.link
        if (videoUrl.isNullOrEmpty() || isDesktop()) {
            null
        } else {
            if (readVideoStream(
                    videoStream
                )?.type == StreamType.YOUTUBE
            ) {
                // The !! relies on the non-empty link checked above, which implies the stream
                // value is not null.
                val streamingData = readVideoStream(
                    videoStream
                )!!
                MediaPlayerHost(
                    mediaUrl = streamingData.link,
                    screenResize = ScreenResize.FIT,
                    videoDetails = VideoDetails(vimeoReferer = viewModel.videoId),
                    headers = mapOf("User-Agent" to readVideoStream(
                        videoStream
                    )!!.header)
                )
            } else null
        }
    }
    // The listener is registered again each time a new host instance is built. Only fullscreen
    // changes are handled; every other event is ignored.
    LaunchedEffect(
        videoPlayerHost
    ) {
        videoPlayerHost?.run {
            setOnEvent { event ->
                when (event) {
                    is MediaPlayerEvent.FullScreenChange -> writeIsFullScreen(
                        isFullScreen,
                        event.isFullScreen
                    )

                    else -> {}
                }
            }
        }
    }
    // The back box appears only while the view model flag is true. Tapping it navigates back and
    // also hides the player through showVideoPlayer.
    if (viewModel.shouldShowLastBackOption.value) Box(
        modifier = Modifier
            .padding(4.dp)
            .size(48.dp)
            .sClickable {
                goSystemBack()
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

    // The host is keyed on the whole StreamingData value, so any change to link, type, key or
    // header produces a freshly built host through createDynamicTypeHost.
    val dynamicTypeHost = remember(readVideoStream(
        videoStream
    )) { derivedStateOf { createDynamicTypeHost(viewModel, videoStream) } }
    // With a YouTube host present, back first leaves fullscreen, or navigates back if the player
    // is not fullscreen. The elvis branch runs only when that host is null: it navigates back,
    // then pauses and disposes the type-dependent host.
    BackHandler(true) {
        // If fullscreen, exit fullscreen first
        videoPlayerHost?.run {
            if (this.playerState.isFullScreen.value) this.toggleFullscreen(
                isFullScreen = false
            )
            else goSystemBack()
        } ?: run {
            goSystemBack()
            readDynamicTypeHost(dynamicTypeHost)?.pause()
            readDynamicTypeHost(dynamicTypeHost)?.dispose()
        }
    }
    // Keyed on the current host instance, so a new host gets its own error and event handlers.
    // Each error case becomes a message through showError, which reaches the toast above via
    // commonUiState.
    LaunchedEffect(
        readDynamicTypeHost(
            dynamicTypeHost
        )
    ) {
        readDynamicTypeHost(
            dynamicTypeHost
        )?.setOnError { e ->
            when (e) {
                is MediaPlayerError.InitializationError -> {
                    viewModel.showError("Initilization Failed, Please check internet and again restart")
                }

                is MediaPlayerError.PlaybackError -> {
                    // Playback errors pass through the library's own detail text rather than a
                    // fixed message.
                    viewModel.showError(e.details)
                }

                is MediaPlayerError.ResourceError -> {
                    viewModel.showError("No Video Found")
                }

                MediaPlayerError.VlcNotFound -> {
                    viewModel.showError("Please first install VLC.")
                }
            }
        }
        // Mirrors fullscreen changes into the same isFullScreen state that the YouTube host
        // writes.
        readDynamicTypeHost(
            dynamicTypeHost
        )?.setOnEvent { event ->
            when (event) {
                is MediaPlayerEvent.FullScreenChange -> writeIsFullScreen(
                    isFullScreen,
                    event.isFullScreen
                )

                else -> {}
            }
        }
    }
    // The content receives both hosts and all the collected states, so playback, lists and the
    // purchase flow share a single source of state.
    BoxWithConstraints(Modifier.fillMaxSize()) {
        newVideoScreenContent(
            commonUiState = uiState,
            videoStream = videoStream,
            scrollState = scrollState,
            viewModel = viewModel,
            videoPlayerHost = videoPlayerHost,
            goSystemBack = goSystemBack,
            dynamicTypeHost = dynamicTypeHost,
            fullName = fullName,
            phoneNumber = phoneNumber,
            showVideoPlayer = showVideoPlayer,
            email = email,
            studentId = studentId,
            expanded = expanded,
            goPDFScreen = goPDFScreen,
            videoDetails = videoDetails,
            refreshVideoScreen = refreshVideoScreen,
            showPurchaseDialogue = showPurchaseDialogue,
            videoList = videoList,
            downloadState = downloadState,
            bookmarkState = bookmarkState,
            completeState = completeState,
            isFullScreen = isFullScreen
        )
    }
    // The dialog is drawn on top of the content while the triple's first element is true. Confirm
    // goes through onContentPackageClick; dismiss resets the triple to the closed value.
    if (readShowPurchaseDialogue(
            showPurchaseDialogue
        ).first
    ) {

        PurchaseDialog(
            isLoading = readCommonUiState(uiState).isVerificationLoading,
            contentType = readShowPurchaseDialogue(
                showPurchaseDialogue
            ).third ?: "",
            onConfirm = {
                onContentPackageClick(
                    contentPackageId,
                    videoPlayerHost,
                    goDescriptionScreen,
                    dynamicTypeHost,
                    showPurchaseDialogue
                )
            },
            onDismiss = {
                writeShowPurchaseDialogue(
                    showPurchaseDialogue,
                    Triple(false, null, null)
                )
            }
        )
    }

}

/**
 * The default callbacks route through these helpers, which accept their arguments and discard
 * them.
 */
private fun ignoreStringPair(first: String, second: String) {
}

private fun ignoreOtherStringPair(first: String, second: String) {
}

private fun ignoreString(value: String) {
}

/**
 * The read helpers return the State's current value, and the write helpers assign it; callers pass
 * State objects rather than raw values.
 */
private fun readCommonUiState(commonUiState: State<CommonUiState>): CommonUiState {
    return commonUiState.value
}

private fun readVideoStream(videoStream: State<StreamingData?>): StreamingData? {
    return videoStream.value
}

private fun readContentPackageId(contentPackageId: State<String?>): String? {
    return contentPackageId.value
}

private fun writeIsFullScreen(isFullScreen: MutableState<Boolean>, value: Boolean) {
    isFullScreen.value = value
}

private fun readShowPurchaseDialogue(
    showPurchaseDialogue: MutableState<Triple<Boolean, String?, String?>>
): Triple<Boolean, String?, String?> {
    return showPurchaseDialogue.value
}

private fun writeShowPurchaseDialogue(
    showPurchaseDialogue: MutableState<Triple<Boolean, String?, String?>>,
    triple: Triple<Boolean, String?, String?>
) {
    showPurchaseDialogue.value = triple
}

// Builds a player host matching the stream type; null while no link is available.
private fun createDynamicTypeHost(
    viewModel: NewVideoViewModel,
    videoStream: State<StreamingData?>
): MediaPlayerHost? {
    // A null or empty link yields a null host. Inside the branch, every link!! depends on this
    // non-empty check.
    val data = readVideoStream(videoStream)
    val sequence: CharSequence? = data?.link
    val host: MediaPlayerHost?
    if (sequence != null && sequence.length != 0) {
        val typeData = readVideoStream(videoStream)
        val type = typeData?.type
        when (type) {
            // This case uses clear-key DRM with the stream's keyId and key. If either is null, an
            // empty string is passed in its place, so DrmConfig always gets non-null strings.
            StreamType.S3_M3U8_C -> {
                val linkData = readVideoStream(videoStream)
                val link = linkData?.link
                link!!
                val resize = ScreenResize.FIT
                val drmType = DrmType.CLEAR_KEY_ENC
                val keyIdData = readVideoStream(videoStream)
                var keyIdOrNull = keyIdData?.keyId
                if (keyIdOrNull == null) {
                    keyIdOrNull = ""
                }
                val keyId = keyIdOrNull
                val keyData = readVideoStream(videoStream)
                var keyOrNull = keyData?.key
                if (keyOrNull == null) {
                    keyOrNull = ""
                }
                val key = keyOrNull
                host = MediaPlayerHost(
                    link, initialVideoFitMode = resize,
                    drmConfig = DrmConfig(keyId, key, drmType = drmType)
                )
            }
            // This case uses AES-128 DRM. The key is a hex string turned into bytes; for example,
            // "0a1b" becomes the two bytes 0x0A and 0x1B. Kotlin's hexToByteArray throws
            // IllegalArgumentException on non-hex text or odd length. A null key gives a null
            // aesKey.
            StreamType.S3_M3U8_A -> {
                val linkData = readVideoStream(videoStream)
                val link = linkData?.link
                link!!
                val url = link
                val resize = ScreenResize.FIT
                val drmType = DrmType.CUSTOM_AES_128
                val keyData = readVideoStream(videoStream)
                val key = keyData?.key
                val keyBytes: ByteArray? = key?.hexToByteArray()
                val config = DrmConfig(aesKey = keyBytes, drmType = drmType)
                val headerData = readVideoStream(videoStream)
                // This case also sends the stream's header as User-Agent and passes the video id
                // in VideoDetails.
                headerData!!
                val map = mapOf("User-Agent" to headerData.header)
                val details = VideoDetails(viewModel.videoId)
                host = MediaPlayerHost(
                    url, details, initialVideoFitMode = resize, headers = map, drmConfig = config
                )
            }
            // Unlike videoPlayerHost, this YouTube host is built without headers or video details.
            StreamType.YOUTUBE -> {
                val linkData = readVideoStream(videoStream)
                val link = linkData?.link
                link!!
                host = MediaPlayerHost(
                    link, initialVideoFitMode = ScreenResize.FIT
                )
            }
            else -> {
                // Every other type, including a null type, gets a plain host with the view model's
                // video id and no DRM or headers.
                val linkData = readVideoStream(videoStream)
                val link = linkData?.link
                link!!
                val url = link
                val resize = ScreenResize.FIT
                val details = VideoDetails(viewModel.videoId)
                host = MediaPlayerHost(
                    url, details, initialVideoFitMode = resize
                )
            }
        }
    } else {
        host = null
    }
    return host
}

private fun readDynamicTypeHost(dynamicTypeHost: State<MediaPlayerHost?>): MediaPlayerHost? {
    return dynamicTypeHost.value
}

// Asks the user to buy the package before opening locked content.
@Composable
private fun PurchaseDialog(
    isLoading: Boolean,
    contentType: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Tapping outside the dialog calls onDismiss, the same as the OK button.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            STextView("Purchase Required")
        },
        text = {
            STextView("You need to purchase the package to open this $contentType.")
        },
        confirmButton = {
            if (isLoading) {
                CircularProgress()
            } else {
                TextButton(onClick = onConfirm) {
                    STextView("Purchase")
                }
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                STextView("OK")
            }
        }
    )
}

// Paid videos open only once purchased; otherwise the purchase dialogue is shown.
internal fun onVideoItemClick(
    viewModel: NewVideoViewModel,
    videoPlayerHost: MediaPlayerHost?,
    refreshVideoScreen: (String, String) -> Unit,
    dynamicTypeHost: State<MediaPlayerHost?>,
    showPurchaseDialogue: MutableState<Triple<Boolean, String?, String?>>,
    item: VideosResponse
) {
    // A null isPaid is treated as free, and a null isPurchased as not purchased. Free items and
    // purchased paid items take the same path. An item with a null id does nothing on that path.
    if (item.isPaid == true) {
        if (item.isPurchased == true) {
            item.id?.let { videoId_ ->
                releaseCache(viewModel.videoId) // Release cache of previous video
                videoPlayerHost?.pause()
                val currentDynamicTypeHost = readDynamicTypeHost(dynamicTypeHost)
                currentDynamicTypeHost?.pause()
                // Both hosts are paused first, so nothing keeps playing behind the refreshed
                // screen. The item travels as a JSON string, which requires VideosResponse to be
                // serializable.
                refreshVideoScreen(videoId_, Json.encodeToString(item))
            }
        } else {
            // The !! throws if a paid, unpurchased item has no id. The dialog opens straight away,
            // before the package id request has filled contentPackageId, which
            // onContentPackageClick reads later.
            viewModel.getContentPackageId(item.id!!, "video")
            writeShowPurchaseDialogue(showPurchaseDialogue, Triple(true, "", "Video"))
        }
    } else {
        item.id?.let { videoId_ ->
            releaseCache(viewModel.videoId)
            videoPlayerHost?.pause()
            val currentDynamicTypeHost = readDynamicTypeHost(dynamicTypeHost)
            currentDynamicTypeHost?.pause()
            refreshVideoScreen(videoId_, Json.encodeToString(item))
        }
    }
}

// Opens the package description if one is known, then closes the purchase dialogue.
private fun onContentPackageClick(
    contentPackageId: State<String?>,
    videoPlayerHost: MediaPlayerHost?,
    goDescriptionScreen: (String) -> Unit,
    dynamicTypeHost: State<MediaPlayerHost?>,
    showPurchaseDialogue: MutableState<Triple<Boolean, String?, String?>>
) {
    // When no package id is known yet, nothing is paused and there is no navigation, but the
    // dialog still closes below.
    readContentPackageId(contentPackageId)?.let { packageId ->
        videoPlayerHost?.pause()
        val currentDynamicTypeHost = readDynamicTypeHost(dynamicTypeHost)
        currentDynamicTypeHost?.pause()
        goDescriptionScreen(packageId)
    }
    // Runs on every confirm, so the dialog closes whether or not navigation happened.
    writeShowPurchaseDialogue(showPurchaseDialogue, Triple(false, null, null))
}
