/*
 * Shows a button that opens a web-hosted sheet in a full-screen dialog and reports the sheet's ID
 * as the answer. ExcelSheetHandler settles on an ID, either the caller's existing one or a fresh
 * random one, and builds the URL by joining the domain and the ID. A click sets the local
 * showWebView flag and passes the ID to onAnswerUpdated. While the flag is set,
 * ExcelSheetWebViewDialog hosts a WebView on that URL, and its dismiss callback clears the flag
 * again.
 */
package com.midalio.home.test.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.rounded.Visibility
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.midalio.webviewDataDirectory
import io.github.kdroidfilter.webview.util.KLogSeverity
import io.github.kdroidfilter.webview.web.WebView
import io.github.kdroidfilter.webview.web.rememberWebViewState
import java.security.SecureRandom

/**
 * 62 letters and digits; nextInt(CHARSET.length) returns 0 to 61, so every index drawn stays
 * inside the string.
 */
private const val CHARSET: String = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

/**
 * One shared generator serves every ID this file creates.
 */
private val sheetIdRandom: SecureRandom = SecureRandom()

/**
 * Builds a 13-character ID, so there are 62^13 possible values. The result is not compared with
 * any existing sheet IDs.
 */
private fun generateRandom(): String = buildString {
  repeat(13) {
    append(CHARSET[sheetIdRandom.nextInt(CHARSET.length)])
  }
}

@Composable
fun ExcelSheetHandler(
  domain: String,
  existingSheetId: String?,
  onAnswerUpdated: (String) -> Unit,
) {
  // Keyed on existingSheetId, so the ID is recomputed only when that argument changes. A null or
  // blank value gets a random ID that stays stable across recompositions but reaches the caller
  // only on the first click.
  val sheetId = remember(existingSheetId) {
    existingSheetId?.takeIf { it.isNotBlank() } ?: generateRandom()
  }

  // For a domain D and ID abc the URL is D/abc; no slash handling is done on either part.
  val sheetUrl = "$domain/$sheetId"
  // Not keyed, so it starts false and is lost if this composable leaves composition; the dialog is
  // closed at first.
  var showWebView by remember { mutableStateOf(false) }

  Column(
    modifier = Modifier.Companion.fillMaxWidth(),
    horizontalAlignment = Alignment.Companion.CenterHorizontally,
    verticalArrangement = Arrangement.spacedBy(8.dp),
  ) {
    // Every click reports the same ID again, so the caller may receive it more than once.
    Button(
      // The sheet ID becomes the answer once the student opens the sheet to work in it.
      onClick = {
        showWebView = true
        onAnswerUpdated(sheetId)
      },
      modifier = Modifier.Companion
        .fillMaxWidth()
        .height(52.dp),
      shape = RoundedCornerShape(12.dp),
      colors = ButtonDefaults.buttonColors(
        containerColor = MaterialTheme.colorScheme.primary,
        contentColor = Color.White,
      ),
    ) {
      Icon(
        imageVector = Icons.Rounded.Visibility,
        contentDescription = null,
      )
      Spacer(modifier = Modifier.Companion.width(8.dp))
      Text(
        text = NepaliStrings.VIEW_SHEET_BUTTON,
        fontSize = 14.sp,
        fontWeight = FontWeight.Companion.SemiBold,
        textAlign = TextAlign.Companion.Center,
      )
    }

    // Shown at 38% alpha as a muted caption, so the ID can be read even before the answer is
    // reported.
    Text(
      text = "Sheet ID: $sheetId",
      color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f),
      style = MaterialTheme.typography.labelSmall,
    )
  }

  // The dialog exists only while the flag is true; the back press and the close button both reset
  // it through onDismiss.
  if (showWebView) {
    ExcelSheetWebViewDialog(
      url = sheetUrl,
      onDismiss = { showWebView = false },
    )
  }
}

@Composable
private fun ExcelSheetWebViewDialog(
  url: String,
  onDismiss: () -> Unit,
) {
  // Back press dismisses the dialog but taps outside do not. Turning off the platform default
  // width lets the Surface below fill the whole screen.
  Dialog(
    onDismissRequest = onDismiss,
    properties = DialogProperties(
      dismissOnBackPress = true,
      dismissOnClickOutside = false,
      usePlatformDefaultWidth = false,
    ),
  ) {
    androidx.compose.material3.Surface(
      modifier = Modifier.Companion.fillMaxSize(),
      color = Color.White,
    ) {
      Column(
        modifier = Modifier.Companion
          .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Companion.Start,
      ) {
        // statusBarsPadding keeps the header row below the system status bar.
        androidx.compose.material3.Surface(
          modifier = Modifier.Companion
            .fillMaxWidth()
            .statusBarsPadding(),
          color = MaterialTheme.colorScheme.primary,
          tonalElevation = 4.dp,
        ) {
          Row(
            modifier = Modifier.Companion
              .fillMaxWidth()
              .padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.Companion.CenterVertically,
            horizontalArrangement = Arrangement.Start,
          ) {
            IconButton(onClick = onDismiss) {
              Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = "Close",
                tint = Color.Companion.White,
              )
            }
            Text(
              text = "Hide Sheet",
              modifier = Modifier.Companion
                .weight(1f)
                .padding(start = 4.dp),
              style = androidx.compose.material3.MaterialTheme.typography.titleMedium.copy(
                color = Color.Companion.White,
                fontWeight = FontWeight.Companion.SemiBold,
              ),
            )
          }
        }

        Box(
          modifier = Modifier.Companion.fillMaxSize(),
          contentAlignment = Alignment.Companion.TopStart,
        ) {
          // The state is remembered per URL inside the dialog. Closing the dialog drops it, so
          // reopening starts a fresh page load.
          val state = rememberWebViewState(
            url = url,
          )
          // These settings are reassigned on every recomposition, before the WebView below reads
          // them; a zoom level of 0.4 shrinks the page.
          state.webSettings.zoomLevel = 0.4
          state.webSettings.backgroundColor = Color.Companion.White
          state.webSettings.apply {
            isJavaScriptEnabled = true
            customUserAgentString =
              "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/137.0.0.0 Mobile Safari/537.36"
          }
          state.webSettings.allowFileAccessFromFileURLs = true
          state.webSettings.allowUniversalAccessFromFileURLs = true
          state.webSettings.logSeverity = KLogSeverity.Error
          // This setting sits in the desktop group and points the WebView's stored data at the
          // shared webviewDataDirectory.
          state.webSettings.desktopWebSettings.dataDirectory = webviewDataDirectory

          WebView(
            state = state,
            modifier = Modifier.Companion
              .fillMaxSize()
              .background(Color.Companion.White),
          )

          // The Box stacks this spinner centred over the WebView, and it disappears once isLoading
          // turns false.
          if (state.isLoading) {
            CircularProgressIndicator(
              modifier = Modifier
                .align(Alignment.Center),
              color = Color(0xFF1B243B),
            )
          }
        }
      }
    }
  }
}
