package com.midalio.home.video

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvario.components.card.SCard
import com.selvario.components.progress.CircularProgress
import com.selvario.components.text.STextView
import com.selvario.models.home.VideosResponse

// Items of the horizontal row in the video content section, ending with the notes card.
private fun LazyListScope.videoContentSection(
    onNoteClick: (String) -> Unit,
    videoDetails: VideosResponse
) {

    // Leading 16dp gap insets the first card from the row's start edge.
    item {
        Spacer(modifier = Modifier.width(16.dp))
    }

    item {
        Column(
            modifier = Modifier.padding(top = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Keyed on both inputs, so the same click lambda is reused across recompositions and
            // rebuilt only when the callback or the video changes.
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

// Asks the user to buy the package before opening locked content.
@Composable
private fun PurchaseDialog(
    isLoading: Boolean,
    contentType: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Tapping outside or pressing back calls onDismiss, the same as OK, and this also works while
    // loading.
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
                // While loading, the spinner takes the Purchase button's place, so the purchase
                // cannot be confirmed twice.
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
