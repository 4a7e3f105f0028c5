/*
 * Shows a modal payment status dialog with a title, then either a spinner while work runs or a
 * success or failure icon once it ends, then an OK button. The caller owns both flags and
 * recomposes the dialog as they change, for example isLoading true first, then false with
 * isSuccess set. Closing goes only through the button, which hands the success flag back through
 * onDismiss, so the caller must then stop showing the dialog itself.
 */
package com.midalio.home.payment.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialogDefaults
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.selvario.components.button.SButton
import com.selvario.components.icon.SIconView
import com.selvario.components.text.STextView
import com.selvario.components.utils.iconTintOnBackground
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.check_circle_solid
import talmevik.composeapp.generated.resources.close_circle_solid
import org.jetbrains.compose.resources.painterResource

/**
 * isSuccess has no visible effect while isLoading is true; it only picks the icon, tint and
 * callback value once loading is false.
 */
@Composable
fun StatusDialog(
    title: String,
    isLoading: Boolean,
    isSuccess: Boolean,
    onDismiss: (Boolean) -> Unit
) {
    // The empty onDismissRequest, together with both dismiss flags set to false, keeps back
    // presses and outside taps from closing the dialog, leaving the button as the only exit.
    BasicAlertDialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    ) {
        // The dialog content has no surface of its own, so this Box paints the standard alert
        // container colour and shape behind it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(AlertDialogDefaults.containerColor, AlertDialogDefaults.shape)
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                STextView(
                    title,
                    style = MaterialTheme.typography.titleMedium
                )
                // A fixed 90dp height keeps the dialog the same size when the spinner is swapped
                // for the icon, so the layout does not jump.
                Box(modifier = Modifier
                    .height(90.dp)
                    .fillMaxWidth()
                ) {
                    if (isLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .size(90.dp)
                                .align(Alignment.Center),
                            color = MaterialTheme.colorScheme.onBackground,
                            trackColor = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.2f)
                        )
                    } else {
                        // True gives the check icon tinted green; false gives the close icon with
                        // the theme's on-background tint.
                        val image = if (isSuccess) Res.drawable.check_circle_solid
                        else Res.drawable.close_circle_solid
                        SIconView(
                            painter = painterResource(image),
                            modifier = Modifier
                                .align(Alignment.Center),
                            size = 90,
                            tint = if (isSuccess) ColorFilter.tint(Color(0xFF09AD22)) else iconTintOnBackground()
                        )
                    }
                }

                // The button also shows while isLoading is true, but clicks are ignored until
                // loading ends.
                SButton(
                    text = "OK",
                    onClick = {
                        if (!isLoading) onDismiss(isSuccess)
                    }
                )
            }
        }
    }
}
