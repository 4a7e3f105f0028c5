/*
 * Defines the bodies of three navigation destinations: a centered logo, a mandatory update prompt,
 * and a screen listing the conditions for running the app with a button that opens its store
 * listing. Each body is an AnimatedContentScope lambda that receives the NavBackStackEntry but
 * ignores it. Only the update prompt keeps state: a saveable flag that the button sets and that
 * makes the next composition call startUpdate.
 */
package com.midalio

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import com.selvario.common.validator.restartApp
import com.selvario.common.validator.startUpdate
import com.selvario.components.button.SButton
import com.selvario.components.image.SImageView
import com.selvario.components.text.STextView
import com.selvario.components.toast.showToast
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.presentation_logo_vertical
import org.jetbrains.compose.resources.painterResource

internal object `ComposableSingletons$AppNewKt` {
    /**
     * Shows only the logo, centered both ways. The width is fixed at 200dp and ContentScale.Fit
     * keeps the image's aspect ratio within that width.
     */
    internal val `lambda$-1491034787`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { _ ->
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center, horizontalAlignment =
                    Alignment.CenterHorizontally
            ) {
                SImageView(
                    painter = painterResource(Res.drawable.presentation_logo_vertical),
                    modifier = Modifier.width(200.dp),
                    contentScale = ContentScale.Fit
                )
            }
        }

    internal val `lambda$288591238`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { _ ->
            var shouldStartUpdate by rememberSaveable { mutableStateOf(false) }

            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        STextView(text = "Update Available")
                        // Runs on every composition of this column with an empty callback, so
                        // whatever result it reports here is discarded.
                        startUpdate {}
                        SButton(text = "Update Now", onClick = {
                            shouldStartUpdate = true
                        })
                    }
                }
            }

            if (shouldStartUpdate) {
                // Runs from composition, not from the click handler, so it starts on the
                // recomposition after the flag becomes true. The callback's Boolean picks the
                // branch, and both branches end in restartApp.
                startUpdate {
                    if (it) {
                        restartApp()
                    } else {
                        showToast("Update is important and it is compulsory.")
                        // Clearing the flag before the restart stops the next recomposition from
                        // calling startUpdate again while the flag is still true.
                        shouldStartUpdate = false
                        restartApp()
                    }
                }
            }
        }

    /**
     * The handler is read while composing because LocalUriHandler.current can only be read there,
     * and the onClick lambda later captures it.
     */
    internal val `lambda$1368133285`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { _ ->
            val uriHandler = LocalUriHandler.current
            Column(
                modifier = Modifier.fillMaxSize().padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Sits above the logo. Together with the column's 16dp padding, the logo starts
                // 68dp below the top edge, plus the 12dp arrangement gap.
                Spacer(modifier = Modifier.height(52.dp))

                // The bottom padding is applied after size, so the image is drawn in a 100dp by
                // 84dp area inside the fixed 100dp box.
                SImageView(
                    painter = painterResource(Res.drawable.presentation_logo_vertical),
                    modifier = Modifier
                        .size(100.dp)
                        .padding(bottom = 16.dp),
                    contentDescription = "Sample Co Logo"
                )

                STextView(
                    text = "Dear User, Here are the conditions for running the LearnHub Application: \n\n" +
                            "\t1. LearnHub must be downloaded exclusively from the Google Play Store.\n\n" +
                            "\t2. The device must be certified by Google Play Services.\n\n" +
                            "\t3. The use of custom ROMs is strictly disallowed.\n\n" +
                            "\t4. Virtual machines and virtual devices are explicitly prohibited.\n\n" +
                            "\t5. Any form of device rooting is not permitted by any means.",
                    modifier = Modifier.padding(12.dp)
                )

                // spacedBy(12.dp) also adds a gap on each side of this spacer, so the text and the
                // button end up 36dp apart.
                Spacer(modifier = Modifier.height(12.dp))

                // fillMaxWidth is measured inside the column's padding, so the button is the
                // screen width minus 32dp.
                SButton(
                    text = "Download From Store",
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        uriHandler.openUri("https://play.google.com/store/apps/details?id=com.learnhub.android")
                    },
                )
            }
        }
}
