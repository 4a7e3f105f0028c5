/*
 * Supplies two screens as composable lambdas whose receiver and parameter match the content
 * signature of a Navigation Compose destination, so a nav graph can register them directly. Both
 * lay out a full-size, vertically scrollable column padded by 16dp, with items spaced 12dp apart
 * and centered horizontally, a 52dp top gap and the vertical logo. One lists the device and
 * install conditions the app requires and opens its store listing through the platform URI
 * handler. The other announces an update and, once its button sets a saveable flag, runs
 * startUpdate and reacts to the Boolean its callback reports. The two screens share no state.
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import org.jetbrains.compose.resources.painterResource

import com.selvario.common.validator.restartApp
import com.selvario.common.validator.startUpdate
import com.selvario.components.button.SButton
import com.selvario.components.image.SImageView
import com.selvario.components.text.STextView
import com.selvario.components.toast.showToast

import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.presentation_logo_vertical

@Suppress("ktlint:standard:function-naming")
object ComposableSingletonsAppKt {
    /**
     * LocalUriHandler.current is read here, during composition, because a CompositionLocal cannot
     * be read from the non-composable onClick lambda; the click reuses the captured handler. The
     * AnimatedContentScope receiver and the back stack entry are not used by this screen. With
     * spacedBy(12.dp) on the column, the 12dp Spacer before the button gives a 36dp gap between
     * the conditions text and the button.
     */
    internal val securityBreachScreen: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) =
        {
            val uriHandler = LocalUriHandler.current
            Column(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                content = {
                    Spacer(
                        modifier = Modifier.height(52.dp),
                    )
                    SImageView(
                        painter = painterResource(Res.drawable.presentation_logo_vertical),
                        contentDescription = "Lex Nepal Logo",
                        contentScale = ContentScale.Fit,
                        modifier =
                            Modifier
                                .width(300.dp)
                                .height(100.dp)
                                .padding(bottom = 16.dp),
                    )

                    STextView(
                        text = "Dear User, Here are the conditions for running the TalmeVik Application: \n\n\t1. TalmeVik must be downloaded exclusively from the Google Play Store.\n\n\t2. The device must be certified by Google Play Services.\n\n\t3. The use of custom ROMs is strictly disallowed.\n\n\t4. Virtual machines and virtual devices are explicitly prohibited.\n\n\t5. Any form of device rooting is not permitted by any means.",
                        modifier = Modifier.padding(12.dp),
                    )

                    Spacer(
                        modifier = Modifier.height(12.dp),
                    )

                    SButton(
                        modifier = Modifier.fillMaxWidth(),
                        text = "Download From Store",
                        onClick = {
                            val playStoreUrl = "https://play.google.com/store/apps/details?id=com.talmevik.android"
                            uriHandler.openUri(playStoreUrl)
                        },
                    )
                },
            )
        }

    /**
     * shouldStartUpdate is kept with rememberSaveable so that a pressed Update Now survives
     * activity recreation, such as a rotation, and the update branch below runs again afterwards.
     * The flag is declared outside the Column because the conditional block after the Column reads
     * it at the same level.
     */
    internal val updateAvailableScreen: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) =
        {
            var shouldStartUpdate by rememberSaveable { mutableStateOf(false) }

            Column(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                content = {
                    Spacer(
                        modifier = Modifier.height(52.dp),
                    )

                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // Padding is applied after the fixed size, so the 16dp bottom padding
                            // is taken out of the 100dp height and the logo is fitted into a 300
                            // by 84dp area.
                            SImageView(
                                painter = painterResource(Res.drawable.presentation_logo_vertical),
                                contentDescription = "Lex Nepal Logo",
                                contentScale = ContentScale.Fit,
                                modifier =
                                    Modifier
                                        .width(300.dp)
                                        .height(100.dp)
                                        .padding(bottom = 16.dp),
                            )
                            // Together with the column's 12dp spacing on either side, this Spacer
                            // puts 48dp between the logo's box and the update text.
                            Spacer(
                                modifier = Modifier.height(24.dp),
                            )
                            STextView(
                                text = "Update Available",
                            )

                            // Runs the updater while the screen is shown; its result is ignored here
                            startUpdate { }

                            // The click only flips the flag; the recomposition that follows is
                            // what reaches the startUpdate call below.
                            SButton(
                                text = "Update Now",
                                onClick = { shouldStartUpdate = true },
                            )
                        }
                    }
                },
            )

            if (shouldStartUpdate) {
                // This call sits in the composition body, so it runs on each recomposition for as
                // long as the flag stays true, not once per click.
                startUpdate { hasDownloadCompleted ->
                    if (hasDownloadCompleted) {
                        restartApp()
                    } else {
                        showToast("Update is important and it is compulsory.")
                        // Clearing the flag takes this branch out of later recompositions, so
                        // startUpdate is not called from here again until the button is pressed
                        // once more.
                        shouldStartUpdate = false
                        restartApp()
                    }
                }
            }
        }
}
