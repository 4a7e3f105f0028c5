/*
 * Runs VLC setup on the IO dispatcher and reports success through a Boolean state. initializeVlc
 * calls either the macOS setup or the general setup, then sets the flag to ready. initVlc wraps
 * this in a fresh state and returns the flag's final value.
 */
package com.midalio

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import norderio.videoplayer.util.isMacOS
import norderio.videoplayer.util.setupVlc
import norderio.videoplayer.util.setupVlcMac
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns true only if setup finished without throwing; the state is read after initializeVlc
 * returns, because that call suspends until setup is done.
 */
internal suspend fun initVlc(): Boolean = mutableStateOf(false).also { initializeVlc(it) }.value

internal suspend fun initializeVlc(
    vlcReady: MutableState<Boolean>
) {
    // Runs on IO so that the setup work does not block the caller's dispatcher.
    withContext(Dispatchers.IO) {
        try {
            val vlcArgs = arrayOf(
                "--quiet",
                "--no-stats",
                "--no-interact",
                "--no-media-library",
                "--no-metadata-network-access",
                "--no-lua",
                ":network-caching=2000",
                ":clock-jitter=0",
                ":clock-synchro=0",
                "--avcodec-fast",
                "--avcodec-skiploopfilter=4",
                "--avcodec-skip-frame=0",
                "--avcodec-skip-idct=0",
                "--avcodec-threads=0",
                "--no-video-title-show",
                "--no-osd",
                "--no-snapshot-preview",
                "--no-spu",
                "--audio-resampler=soxr",
                "--plugins-cache",
                "--no-plugins-scan",
                "--no-sub-autodetect-file",
                "--no-video-title",
                "--no-disable-screensaver",
                "--prefetch-buffer-size=300",
                "--prefetch-read-size=65536",
                "--cr-average=40",
                "--input-fast-seek",
                "--avcodec-hurry-up"
            )
            
            if (isMacOS()) {
                setupVlcMac()
            } else {
                setupVlc()
            }

            
            // This line is reached only when setup did not throw; any exception leaves vlcReady
            // unchanged, which is false on a fresh state.
            vlcReady.value = true

        } catch (_: Exception) {
        }
    }
}
