/*
 * Handles the user actions of a video screen and draws a profile overlay of name, email and
 * student id on a 40% black backdrop. Most actions that leave or switch content first pause both
 * the player host passed in and the host read from dynamicTypeHost, so audio does not keep playing
 * behind the next screen. Choosing a video branches on isPaid and isPurchased: free or bought
 * videos reload the screen with the id and the item encoded as JSON, while unbought paid ones
 * fetch a package id from the view model and raise the purchase dialogue. A later package click
 * navigates using that id and closes the dialogue. Each FromPlayer function matches its screen
 * counterpart, except that choosing a video there does not release the previous video's cache.
 */
package com.midalio.home.video

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import norderio.videoplayer.host.MediaPlayerHost
import norderio.videoplayer.util.releaseCache
import com.selvario.components.text.STextView
import com.selvario.models.home.VideosResponse
import com.selvario.video.viewmodel.NewVideoViewModel
import kotlinx.serialization.json.Json

/**
 * Null values render as empty strings, so all three rows are always laid out even when profile
 * data is missing.
 */
@Composable
private fun ProfileColumnContent(
    fullName: State<String?>,
    email: State<String?>,
    studentId: State<String?>
) {
    Column(
        modifier = Modifier.background(Color.Black.copy(alpha = 0.4f)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        STextView(
            text = fullName.value.orEmpty(),
            textColor = MaterialTheme.colorScheme.surfaceContainerHighest
        )
        STextView(
            text = email.value.orEmpty(),
            textColor = MaterialTheme.colorScheme.surfaceContainerHighest
        )
        STextView(
            text = studentId.value.orEmpty(),
            textColor = MaterialTheme.colorScheme.surfaceContainerHighest
        )
    }
}

/**
 * Only the host from dynamicTypeHost is paused here, because no other player host is passed to
 * this function.
 */
private fun onBackPressed(goSystemBack: () -> Unit, dynamicTypeHost: State<MediaPlayerHost?>) {
    val currentDynamicTypeHost = currentDynamicTypeHost(dynamicTypeHost)
    currentDynamicTypeHost?.pause()
    goSystemBack()
}

/**
 * The note is handed on as the PDF body, and its title is the current video name plus " Note", so
 * a video named Intro gives "Intro Note".
 */
private fun onNoteSaved(
    videoPlayerHost: MediaPlayerHost?,
    goPDFScreen: (String, String) -> Unit,
    dynamicTypeHost: State<MediaPlayerHost?>,
    videoDetails: State<VideosResponse>,
    note: String
) {
    videoPlayerHost?.pause()
    val currentDynamicTypeHost = currentDynamicTypeHost(dynamicTypeHost)
    currentDynamicTypeHost?.pause()
    goPDFScreen("${currentVideoDetails(videoDetails).videoName} Note", note)
}

/**
 * Accepts a text callback value and deliberately does nothing with it.
 */
private fun ignoreText(it: String) {}

private fun onBookmarkToggled(viewModel: NewVideoViewModel, it: String) {
    viewModel.toggleBookmark(it)
}

private fun onMarkComplete(viewModel: NewVideoViewModel, it: String) {
    viewModel.markComplete(it)
}

// Paid videos open only once purchased; otherwise the purchase dialogue is shown.
private fun onVideoItemClick(
    viewModel: NewVideoViewModel,
    videoPlayerHost: MediaPlayerHost?,
    refreshVideoScreen: (String, String) -> Unit,
    dynamicTypeHost: State<MediaPlayerHost?>,
    showPurchaseDialogue: MutableState<Triple<Boolean, String?, String?>>,
    item: VideosResponse
) {
    // Comparing with true makes a null isPaid count as free, so such items take the free branch
    // below.
    if (item.isPaid == true) {
        if (item.isPurchased) {
            // A purchased item with no id does nothing: nothing is paused and no navigation
            // happens.
            item.id?.let { videoId_ ->
                releaseCache(viewModel.videoId) // Release cache of previous video
                videoPlayerHost?.pause()
                val currentDynamicTypeHost = currentDynamicTypeHost(dynamicTypeHost)
                currentDynamicTypeHost?.pause()
                // The whole item is serialized with kotlinx Json so the reloaded screen gets its
                // details along with the id.
                refreshVideoScreen(videoId_, Json.encodeToString(item))
            }
        } else {
            // Requires a non-null id, because the !! throws if it is missing; the package id
            // requested here is what onContentPackageClick reads later.
            viewModel.getContentPackageId(item.id!!, "video")
            // The dialogue is opened with an empty second value and "Video" as the content kind.
            setShowPurchaseDialogue(showPurchaseDialogue, Triple(true, "", "Video"))
        }
    } else {
        item.id?.let { videoId_ ->
            releaseCache(viewModel.videoId)
            videoPlayerHost?.pause()
            val currentDynamicTypeHost = currentDynamicTypeHost(dynamicTypeHost)
            currentDynamicTypeHost?.pause()
            refreshVideoScreen(videoId_, Json.encodeToString(item))
        }
    }
}

/**
 * The player visibility state is cleared before navigating back, so it is already false when the
 * previous screen shows.
 */
private fun onPlayerDismissed(goSystemBack: () -> Unit, showVideoPlayer: MutableState<Boolean>) {
    setShowVideoPlayer(showVideoPlayer, false)
    goSystemBack()
}

/**
 * Same behaviour as onNoteSaved, used by the player's own note action.
 */
private fun onNoteSavedFromPlayer(
    videoPlayerHost: MediaPlayerHost?,
    goPDFScreen: (String, String) -> Unit,
    dynamicTypeHost: State<MediaPlayerHost?>,
    videoDetails: State<VideosResponse>,
    note: String
) {
    videoPlayerHost?.pause()
    val currentDynamicTypeHost = currentDynamicTypeHost(dynamicTypeHost)
    currentDynamicTypeHost?.pause()
    goPDFScreen("${currentVideoDetails(videoDetails).videoName} Note", note)
}

private fun ignoreTextFromPlayer(it: String) {}

private fun toggleBookmarkFromPlayer(viewModel: NewVideoViewModel, it: String) {
    viewModel.toggleBookmark(it)
}

private fun markCompleteFromPlayer(viewModel: NewVideoViewModel, it: String) {
    viewModel.markComplete(it)
}

/**
 * Paid, purchased and free routing is identical to onVideoItemClick, but the previous video's
 * cache is kept here.
 */
private fun onVideoItemClickFromPlayer(
    viewModel: NewVideoViewModel,
    videoPlayerHost: MediaPlayerHost?,
    refreshVideoScreen: (String, String) -> Unit,
    dynamicTypeHost: State<MediaPlayerHost?>,
    showPurchaseDialogue: MutableState<Triple<Boolean, String?, String?>>,
    item: VideosResponse
) {
    if (item.isPaid == true) {
        if (item.isPurchased) {
            item.id?.let { videoId_ ->
                videoPlayerHost?.pause()
                val currentDynamicTypeHost = currentDynamicTypeHost(dynamicTypeHost)
                currentDynamicTypeHost?.pause()
                refreshVideoScreen(videoId_, Json.encodeToString(item))
            }
        } else {
            viewModel.getContentPackageId(item.id!!, "video")
            setShowPurchaseDialogue(showPurchaseDialogue, Triple(true, "", "Video"))
        }
    } else {
        item.id?.let { videoId_ ->
            videoPlayerHost?.pause()
            val currentDynamicTypeHost = currentDynamicTypeHost(dynamicTypeHost)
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
    // When no package id is known yet, nothing is paused and no navigation happens.
    currentContentPackageId(contentPackageId)?.let { packageId ->
        videoPlayerHost?.pause()
        val currentDynamicTypeHost = currentDynamicTypeHost(dynamicTypeHost)
        currentDynamicTypeHost?.pause()
        goDescriptionScreen(packageId)
    }
    // Runs whether or not navigation happened, so the dialogue always closes and its text values
    // are reset to null.
    setShowPurchaseDialogue(showPurchaseDialogue, Triple(false, null, null))
}
