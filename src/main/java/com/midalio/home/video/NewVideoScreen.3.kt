/*
 * Supports the video screen with a purchase confirmation dialog, thin read and write accessors
 * over Compose state holders, a factory that picks a player host by stream type, and
 * back-navigation helpers. All the state lives in State and MutableState objects that the caller
 * owns and passes in, so these functions keep no state of their own. The factory and the back
 * helper both read stream and host state through the accessors. Hiding the player and pausing
 * playback always happen before the supplied back callback runs.
 */
package com.midalio.home.video

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import norderio.videoplayer.host.DrmConfig
import norderio.videoplayer.host.DrmType
import norderio.videoplayer.host.MediaPlayerHost
import norderio.videoplayer.model.ScreenResize
import norderio.videoplayer.model.VideoDetails
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.models.home.VideosResponse
import com.selvario.video.data.StreamType
import com.selvario.video.data.StreamingData
import com.selvario.video.viewmodel.NewVideoViewModel
import com.selvario.video.viewmodel.VideoActionState

/**
 * Shows a confirm or cancel dialog whose message depends on contentType: only an exact match with
 * AppStrings.MUSIC picks the music message, and any other value, including an empty one, picks the
 * video message. Tapping outside the dialog and tapping Cancel both call the same onDismiss.
 */
@Composable
private fun PurchaseDialog(
    isLoading: Boolean,
    contentType: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
    ) {
    // While isLoading is true, the confirm button is disabled, so repeated taps cannot call
    // onConfirm again until the caller clears the flag.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            // Confirm button with loading state
            Button(
                onClick = onConfirm,
                enabled = !isLoading
            ) {
                // The spinner replaces the OK label rather than sitting beside it, so the button
                // keeps its place while the request runs.
                if (isLoading) {
                    // Show loading indicator
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp),
                        color = MaterialTheme.colorScheme.onPrimary,
                        strokeWidth = 2.dp
                    )
                } else {
                    // Regular button text with bold formatting
                    AppText(
                        text = AppStrings.get(AppStrings.OK),
                        style = TextStyle(
                            fontWeight = FontWeight.Bold
                        ),
                        fontFamily = figtreeSemiBold(),
                        fontSize = 14.sp,
                        color = MaterialTheme.colorScheme.onPrimary
                    )
                }
            }
        },
        dismissButton = {
            // Cancel button with bold formatting
            AppTextButton(
                onClick = onDismiss
            ) {
                AppText(
                    text = AppStrings.get(AppStrings.CANCEL),
                    style = TextStyle(
                        fontWeight = FontWeight.Bold
                    ),
                    fontFamily = figtreeSemiBold(),
                    fontSize = 14.sp,
                    color = MaterialTheme.colorScheme.onSurface
                )
            }
        },
        title = {
            // Dialog title with bold formatting
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                AppText(
                    text = AppStrings.get(AppStrings.LIBRARY_CONFIRMATION),
                    style = TextStyle(
                        fontWeight = FontWeight.Bold
                    ),
                    fontFamily = figtreeSemiBold(),
                    fontSize = 16.sp,
                    color = MaterialTheme.colorScheme.onSurface
                )
            }
        },
        text = {
            // Dialog body text with bold formatting
            AppText(
                text = AppStrings.get(if (contentType == AppStrings.MUSIC)
                    AppStrings.LIBRARY_CONFIRMATION_MESSAGE_MUSIC else AppStrings.LIBRARY_CONFIRMATION_MESSAGE_VIDEO),
                style = TextStyle(
                    fontWeight = FontWeight.Bold
                ),
                fontFamily = figtreeSemiBold(),
                fontSize = 14.sp,
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth()
            )
        }
    )
}

private fun ignoreStringPair(first: String, second: String) {
}

private fun ignoreOtherStringPair(first: String, second: String) {
}

private fun ignoreString(value: String) {
}

/**
 * Each reader returns the holder's current value. Called during composition, the read subscribes
 * the caller to later changes, so the caller recomposes when the view model updates the state.
 */
private fun readDownloadState(downloadState: State<VideoActionState>): VideoActionState {
    return downloadState.value
}

private fun readBookmarkState(bookmarkState: State<VideoActionState>): VideoActionState {
    return bookmarkState.value
}

private fun readCompleteState(completeState: State<VideoActionState>): VideoActionState {
    return completeState.value
}

private fun readCommonUiState(commonUiState: State<CommonUiState>): CommonUiState {
    return commonUiState.value
}

private fun readVideoList(videoList: State<List<VideosResponse>>): List<VideosResponse> {
    return videoList.value
}

private fun readVideoDetails(videoDetails: State<VideosResponse>): VideosResponse {
    return videoDetails.value
}

private fun readVideoStream(videoStream: State<StreamingData?>): StreamingData? {
    return videoStream.value
}

private fun readContentPackageId(contentPackageId: State<String>): String {
    return contentPackageId.value
}

/**
 * Writers replace the whole value. Compose marks readers for recomposition only when the new value
 * differs from the old one.
 */
private fun readIsFullScreen(isFullScreen: MutableState<Boolean>): Boolean {
    return isFullScreen.value
}

private fun writeIsFullScreen(isFullScreen: MutableState<Boolean>, value: Boolean) {
    isFullScreen.value = value
}

private fun readShowVideoPlayer(showVideoPlayer: MutableState<Boolean>): Boolean {
    return showVideoPlayer.value
}

private fun writeShowVideoPlayer(showVideoPlayer: MutableState<Boolean>, value: Boolean) {
    showVideoPlayer.value = value
}

private fun readExpanded(expanded: MutableState<Boolean>): Boolean {
    return expanded.value
}

private fun writeExpanded(expanded: MutableState<Boolean>, value: Boolean) {
    expanded.value = value
}

/**
 * The Triple is read and written as one value, so a writer must supply all three components
 * together; changing one alone is not possible through these helpers.
 */
private fun readShowPurchaseDialogue(
    showPurchaseDialogue: MutableState<Triple<Boolean, String, String>>
): Triple<Boolean, String, String> {
    return showPurchaseDialogue.value
}

private fun writeShowPurchaseDialogue(
    showPurchaseDialogue: MutableState<Triple<Boolean, String, String>>,
    triple: Triple<Boolean, String, String>
) {
    showPurchaseDialogue.value = triple
}

/**
 * The player flag is cleared before navigating back, so the player is already hidden when the back
 * action runs.
 */
private fun closeVideoPlayer(goSystemBack: () -> Unit, showVideoPlayer: MutableState<Boolean>) {
    writeShowVideoPlayer(showVideoPlayer, false)
    goSystemBack()
}

// Builds a player host matching the stream type; null while no link is available.
private fun createDynamicTypeHost(
    viewModel: NewVideoViewModel,
    videoStream: State<StreamingData?>
): MediaPlayerHost? {
    // The first read only decides whether a host can be built. A null StreamingData or a
    // zero-length link, for example "", returns null, and the caller can treat null as no player
    // yet.
    val data = readVideoStream(videoStream)
    val sequence: CharSequence? = data?.link
    val host: MediaPlayerHost?
    if (sequence != null && sequence.length != 0) {
        val typeData = readVideoStream(videoStream)
        val type = typeData?.type
        // Each branch sets host exactly once. Kotlin requires that because host is a val assigned
        // inside the when, and the else branch covers every stream type not listed.
        when (type) {
            // Uses clear-key DRM. A missing keyId or key is passed on as an empty string rather
            // than null, because DrmConfig receives non-null text here.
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
            // Uses AES-128 DRM with raw key bytes, and adds a User-Agent header and video details
            // built from the view model's videoId.
            StreamType.S3_M3U8_A -> {
                val linkData = readVideoStream(videoStream)
                val link = linkData?.link
                link!!
                val url = link
                val resize = ScreenResize.FIT
                val drmType = DrmType.CUSTOM_AES_128
                val keyData = readVideoStream(videoStream)
                val key = keyData?.key
                // The key is parsed as hexadecimal text, so "0a1b" becomes the two bytes 0x0a and
                // 0x1b. A null key leaves aesKey null, and text that is not valid hex makes the
                // standard library conversion throw.
                val keyBytes: ByteArray? = key?.hexToByteArray()
                val config = DrmConfig(aesKey = keyBytes, drmType = drmType)
                val headerData = readVideoStream(videoStream)
                headerData!!
                // Sends the stream's header field as the User-Agent value on the player's
                // requests.
                val map = mapOf("User-Agent" to headerData.header)
                val details = VideoDetails(viewModel.videoId)
                host = MediaPlayerHost(
                    url, details, initialVideoFitMode = resize, headers = map, drmConfig = config
                )
            }
            // YouTube links get only the URL and fit mode, with no DRM, headers or video details.
            StreamType.YOUTUBE -> {
                val linkData = readVideoStream(videoStream)
                val link = linkData?.link
                link!!
                host = MediaPlayerHost(
                    link, initialVideoFitMode = ScreenResize.FIT
                )
            }
            else -> {
                // Every other type plays the link unencrypted, but still passes video details so
                // the player knows which videoId it is showing.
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
        // Reached when there is no usable link. The host is null in that case.
        host = null
    }
    return host
}

private fun readDynamicTypeHost(dynamicTypeHost: State<MediaPlayerHost?>): MediaPlayerHost? {
    return dynamicTypeHost.value
}

/**
 * Pauses both possible players before navigating, so neither keeps playing audio after the screen
 * is left. Either host may be null, and a null host is skipped.
 */
private fun pausePlayersAndGoBack(
    videoPlayerHost: MediaPlayerHost?,
    goSystemBack: () -> Unit,
    dynamicTypeHost: State<MediaPlayerHost?>
) {
    // The explicit host is optional, and the dynamic host is read from state at call time, so
    // whichever player currently exists is paused.
    if (videoPlayerHost != null) {
        videoPlayerHost.pause()
    }
    val host = readDynamicTypeHost(dynamicTypeHost)
    if (host != null) {
        host.pause()
    }
    goSystemBack()
}
