/*
 * Two identical private composables draw a translucent black column holding a name and a phone
 * number, each read from a State holder and shown dimmed in small label text, with a null value
 * shown as empty text. Reading each state's value during composition makes these composables
 * recompose when it changes. A third helper reads the current player from state and pauses it
 * before calling the back callback.
 */
package com.midalio.home.video

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import norderio.videoplayer.host.MediaPlayerHost
import com.selvario.components.text.STextView

@Suppress("ModifierNotUsedAtRoot", "ModifierReused")
@Composable
private fun newVideoScreenLambda34_1_0_0(
    fullName: State<String?>,
    phoneNumber: State<String?>,
) {
    // Black at 0.3 alpha lets the content underneath show through behind the two text lines.
    Column(
        modifier =
            Modifier
                .background(Color.Black.copy(alpha = 0.3f)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The 0.6 alpha applies on top of the surfaceContainerHighest colour, so both lines render
        // more faded than that theme colour alone.
        STextView(
            text = fullName.value.orEmpty(),
            modifier = Modifier.alpha(0.6f),
            style = MaterialTheme.typography.labelSmall,
            textColor = MaterialTheme.colorScheme.surfaceContainerHighest,
        )
        STextView(
            text = phoneNumber.value.orEmpty(),
            modifier = Modifier.alpha(0.6f),
            style = MaterialTheme.typography.labelSmall,
            textColor = MaterialTheme.colorScheme.surfaceContainerHighest,
        )
    }
}

/**
 * Same layout and states as the function above; editing one leaves the other unchanged.
 */
@Suppress("ModifierNotUsedAtRoot", "ModifierReused")
@Composable
private fun newVideoScreenLambda34_1_0_2(
    fullName: State<String?>,
    phoneNumber: State<String?>,
) {
    Column(
        modifier =
            Modifier
                .background(Color.Black.copy(alpha = 0.3f)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        STextView(
            text = fullName.value.orEmpty(),
            modifier = Modifier.alpha(0.6f),
            style = MaterialTheme.typography.labelSmall,
            textColor = MaterialTheme.colorScheme.surfaceContainerHighest,
        )
        STextView(
            text = phoneNumber.value.orEmpty(),
            modifier = Modifier.alpha(0.6f),
            style = MaterialTheme.typography.labelSmall,
            textColor = MaterialTheme.colorScheme.surfaceContainerHighest,
        )
    }
}

// Pauses playback, if a player exists, before navigating back.
private fun newVideoScreenLambda34_1_0_3_0(
    goSystemBack: () -> Unit,
    dynamicTypeHostDelegate: State<MediaPlayerHost?>,
) {
    // The state is read when this runs, so the player held at that moment is the one paused; when
    // it is null, only the back navigation happens.
    val host = dynamicTypeHostDelegate.value
    host?.pause()
    goSystemBack()
}
