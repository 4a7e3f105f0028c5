/*
 * Renders the host's media through CMPPlayer and lays the configured controls, a moving watermark
 * and a buffering spinner over it. Player state lives in playerHost.playerState. The player reads
 * pause, seek, speed, fit mode and mute from it, and writes total time, current time, buffering
 * and end of video back into it. The controls read the same state and call the host's methods.
 * Local state steers the overlay: whether the controls show, whether they are locked, and a touch
 * counter that restarts the auto-hide timer. The window's fullscreen placement follows the state's
 * isFullScreen flag through an effect.
 */
package norderio.videoplayer.ui.video

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.VolumeOff
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.FastForward
import androidx.compose.material.icons.filled.FastRewind
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.FullscreenExit
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.window.WindowPlacement
import norderio.videoplayer.host.MediaPlayerHost
import norderio.videoplayer.model.PlayerSpeed
import norderio.videoplayer.model.VideoPlayerConfig
import norderio.videoplayer.ui.video.controls.MovingWatermark
import norderio.videoplayer.util.CMPPlayer
import norderio.videoplayer.util.LocalWindowState
import kotlinx.coroutines.delay

/**
 * Plays the host's media with the desktop player and lays the configured controls over it. A click
 * on the video shows or hides the controls; the lock leaves only the unlock button.
 */
@Composable
fun VideoPlayerComposable(
    modifier: Modifier = Modifier,
    playerHost: MediaPlayerHost,
    playerConfig: VideoPlayerConfig = VideoPlayerConfig(),
) {
    // Once the host is disposed, only a black box is drawn. No player, effects or controls are
    // composed.
    val state = playerHost.playerState
    if (state.isDisposed.value) {
        Box(modifier.background(Color.Black))
        return
    }
    var showControls by remember { mutableStateOf(true) }
    var isLocked by remember { mutableStateOf(false) }
    // Only changes to touches matter, never its value. Each interaction bumps it, so the auto-hide
    // effect below, which is keyed on it, restarts its countdown.
    var touches by remember { mutableIntStateOf(0) }
    // Holds the slider thumb while dragging, so current-time updates do not pull the thumb back
    // before the seek is made.
    var slidePosition by remember { mutableFloatStateOf(0f) }
    val isPaused = state.isPaused.value
    val isFullScreen = state.isFullScreen.value

    // Any change to its keys restarts the effect and cancels a pending delay. With
    // controlHideIntervalSeconds at 5, the controls hide 5000 ms after the last touch. They stay
    // up while paused, while auto-hide is off, or while the interval is 0 or less.
    LaunchedEffect(showControls, touches, isPaused) {
        if (showControls && !isPaused && playerConfig.isAutoHideControlEnabled && playerConfig.controlHideIntervalSeconds > 0) {
            delay(playerConfig.controlHideIntervalSeconds * 1000L)
            showControls = false
        }
    }
    val windowState = LocalWindowState.current
    // Runs once on entry and again on every fullscreen change. Turning fullscreen on sets the
    // Fullscreen placement. Turning it off restores Floating only when the window is in
    // Fullscreen, so a maximized or floating window is left as it is.
    LaunchedEffect(isFullScreen) {
        if (isFullScreen || windowState.placement == WindowPlacement.Fullscreen)
            windowState.placement = if (isFullScreen) WindowPlacement.Fullscreen else WindowPlacement.Floating
    }

    // A click anywhere on the video toggles the controls and counts as a touch, so both hiding and
    // showing restart the countdown.
    Box(modifier.background(Color.Black).clickable { showControls = !showControls; touches++ }) {
        // The callbacks write the player's reports into the shared state. The end of the video
        // sets isPaused, so the play icon returns. Muted maps to volume 0 and unmuted to full
        // volume 1.
        CMPPlayer(
            modifier = Modifier.fillMaxSize(),
            url = playerHost.url,
            isPause = isPaused,
            totalTime = { state.totalTime.intValue = it },
            currentTime = { state.currentTime.intValue = it },
            isSliding = state.isSliding.value,
            seekToTime = state.seekToTime.value,
            speed = state.speed.value,
            size = state.videoFitMode.value,
            bufferCallback = { state.isBuffering.value = it },
            didEndVideo = { state.isPaused.value = true },
            loop = false,
            volume = if (state.isMuted.value) 0f else 1f,
            isLiveStream = false,
            error = { playerHost.reportError(it) },
            headers = playerHost.headers,
            drmConfig = playerHost.drmConfig,
            selectedQuality = null,
            selectedAudioTrack = null,
            selectedSubTitle = null,
            videoDetails = playerHost.videoDetails,
        )
        // The player seeks when seekToTime changes, so a seek is cleared once passed on, and the
        // next one, even to the same second, changes it again.
        LaunchedEffect(state.seekToTime.value) { state.seekToTime.value = null }
        // Box draws later children on top, so the watermark sits over the video but under the
        // spinner and the controls.
        playerConfig.watermarkConfig?.let { MovingWatermark(it) }
        // The spinner shows only while buffering during playback; a paused player that is
        // buffering shows none.
        if (state.isBuffering.value && !isPaused) {
            CircularProgressIndicator(Modifier.align(Alignment.Center), color = playerConfig.seekBarThumbColor)
        }

        // Fading in and fading out each take controlClickAnimationDuration milliseconds.
        AnimatedVisibility(
            showControls,
            Modifier.fillMaxSize(),
            enter = fadeIn(tween(playerConfig.controlClickAnimationDuration)),
            exit = fadeOut(tween(playerConfig.controlClickAnimationDuration)),
        ) {
            Box(Modifier.fillMaxSize()) {
                // While locked, every control except the lock button is left out, so a locked
                // overlay offers only the way to unlock.
                if (playerConfig.enableBackButton && !isLocked) {
                    ControlButton(Icons.AutoMirrored.Filled.ArrowBack, "Back", Modifier.align(Alignment.TopStart)) {
                        playerConfig.backActionCallback()
                    }
                }
                if (playerConfig.isPauseResumeEnabled && !isLocked) {
                    ControlButton(if (isPaused) Icons.Default.PlayArrow else Icons.Default.Pause,
                        if (isPaused) "Play" else "Pause", Modifier.align(Alignment.Center)) {
                        // Counting a touch restarts the hide countdown after a play or pause.
                        playerHost.togglePlayPause(); touches++
                    }
                }
                Column(Modifier.align(Alignment.BottomCenter).fillMaxWidth().background(Color.Black.copy(alpha = 0.4f))
                    .padding(bottom = playerConfig.seekBarBottomPadding)) {
                    if (playerConfig.isSeekBarVisible && !isLocked) {
                        // While dragging, the thumb follows slidePosition, and the seek is made
                        // only on release, with the last position, in seconds like currentTime.
                        // The upper end of the range is at least 1, so before the total time is
                        // known, a 0..0 range becomes 0..1.
                        Slider(
                            value = if (state.isSliding.value) slidePosition else state.currentTime.intValue.toFloat(),
                            onValueChange = { state.isSliding.value = true; slidePosition = it; touches++ },
                            onValueChangeFinished = { state.isSliding.value = false; playerHost.seekTo(slidePosition) },
                            valueRange = 0f..state.totalTime.intValue.coerceAtLeast(1).toFloat(),
                            colors = SliderDefaults.colors(
                                thumbColor = playerConfig.seekBarThumbColor,
                                activeTrackColor = playerConfig.seekBarActiveTrackColor,
                                inactiveTrackColor = playerConfig.seekBarInactiveTrackColor,
                            ),
                        )
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        if (playerConfig.isFastForwardBackwardEnabled && !isLocked) {
                            // Each seek is ten seconds from the current time and is not clamped
                            // here. For example, at 4 s, rewind passes -6f to seekTo.
                            ControlButton(Icons.Default.FastRewind, "Rewind 10 s") { playerHost.seekTo(state.currentTime.intValue - 10f) }
                            ControlButton(Icons.Default.FastForward, "Forward 10 s") { playerHost.seekTo(state.currentTime.intValue + 10f) }
                        }
                        // The time display stays visible while locked. At 75 of 3675 seconds it
                        // reads 01:15 / 1:01:15.
                        if (playerConfig.isDurationVisible) {
                            Text("${formatDuration(state.currentTime.intValue)} / ${formatDuration(state.totalTime.intValue)}",
                                color = playerConfig.durationTextColor)
                        }
                        // Takes up the remaining width, which pushes the speed, mute, lock and
                        // fullscreen buttons to the right edge.
                        Spacer(Modifier.weight(1f))
                        if (playerConfig.isSpeedControlEnabled && !isLocked) SpeedMenu(playerHost, playerConfig.durationTextColor)
                        if (playerConfig.isMuteControlEnabled && !isLocked) {
                            ControlButton(if (state.isMuted.value) Icons.AutoMirrored.Filled.VolumeOff else Icons.AutoMirrored.Filled.VolumeUp,
                                "Mute") { playerHost.toggleMute() }
                        }
                        // Shown while locked, so the overlay can always be unlocked; the closed
                        // padlock means locked. Toggling it counts as a touch.
                        if (playerConfig.isScreenLockEnabled) {
                            ControlButton(if (isLocked) Icons.Default.Lock else Icons.Default.LockOpen, "Lock") { isLocked = !isLocked; touches++ }
                        }
                        // Asks the host for the opposite of the current flag; the window then
                        // follows through the placement effect above.
                        if (playerConfig.isFullScreenEnabled && !isLocked) {
                            ControlButton(if (isFullScreen) Icons.Default.FullscreenExit else Icons.Default.Fullscreen,
                                "Fullscreen") { playerHost.toggleFullscreen(!isFullScreen) }
                        }
                    }
                }
            }
        }
    }
}

/**
 * A white icon button whose description becomes the icon's content description for accessibility
 * services.
 */
@Composable
private fun ControlButton(icon: ImageVector, description: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    IconButton(onClick = onClick, modifier = modifier) {
        Icon(icon, contentDescription = description, tint = Color.White)
    }
}

/**
 * Opens a menu of every PlayerSpeed entry; picking one sets it on the host and closes the menu.
 * The button's label reads the host's current speed, so it changes once the state does.
 */
@Composable
private fun SpeedMenu(playerHost: MediaPlayerHost, textColor: Color) {
    var open by remember { mutableStateOf(false) }
    Box {
        TextButton(onClick = { open = true }) { Text(speedLabel(playerHost.playerState.speed.value), color = textColor) }
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            PlayerSpeed.entries.forEach { speed ->
                DropdownMenuItem(text = { Text(speedLabel(speed)) }, onClick = { playerHost.setSpeed(speed); open = false })
            }
        }
    }
}

// X1_25 -> "1.25x"
private fun speedLabel(speed: PlayerSpeed) = speed.name.removePrefix("X").replace('_', '.') + "x"

// 75 -> "01:15", 3675 -> "1:01:15"
private fun formatDuration(seconds: Int): String {
    // Negative input is shown as zero, 00:00.
    val s = seconds.coerceAtLeast(0)
    // Below an hour, minutes and seconds take two digits each and top out at 59:59. From 3600
    // seconds on, the hours lead without padding.
    return if (s >= 3600) "%d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60) else "%02d:%02d".format(s / 60, s % 60)
}
