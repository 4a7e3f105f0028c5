/*
 * Shows the student's picture, name and contact line, then a list of account links and a sign-out
 * item. The data comes from five ProfileViewModel flows. The content is built once as a lambda. It
 * is placed directly when isHomeTab is true, or inside a title bar with a back action otherwise.
 * Signing out only calls the view model. Navigation to sign-in happens later, when isSignedOut
 * turns true.
 */
package com.midalio.home.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selvario.components.circle.ThemedProfilePicture
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.item.SItem
import com.selvario.components.text.STextView
import com.selvario.components.titlebar.STitleBar
import com.selvario.home.ui.profile.viewmodel.ProfileViewModel
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.desktop_login_qr_only
import talmevik.composeapp.generated.resources.icon_contact_us
import talmevik.composeapp.generated.resources.icon_privacy_policy
import talmevik.composeapp.generated.resources.icon_terms_and_conditions
import talmevik.composeapp.generated.resources.leader_board

/**
 * The signed-in student and their account pages. As the home shell's Profile tab (isHomeTab) it
 * has no title bar; as a page of its own it has one with a back arrow.
 */
@Composable
fun ProfileScreen(
    isHomeTab: Boolean = false,
    goAuthGraph: () -> Unit = {},
    goPoliciesScreen: (Int) -> Unit = {},
    goDesktopLoginScreen: () -> Unit = {},
    goTransactionListScreen: () -> Unit = {},
    goLeaderboardScreen: () -> Unit = {},
    goSystemBack: () -> Unit = {},
    viewModel: ProfileViewModel = koinViewModel()
) {
    // Each flow is collected with the lifecycle, so the fields update only while the screen is at
    // least started.
    val fullName by viewModel.fullName.collectAsStateWithLifecycle()
    val phoneNumber by viewModel.phoneNumber.collectAsStateWithLifecycle()
    val email by viewModel.email.collectAsStateWithLifecycle()
    val profilePicture by viewModel.profilePicture.collectAsStateWithLifecycle()
    val isSignedOut by viewModel.isSignedOut.collectAsStateWithLifecycle()

    // Signed out: the stored student is gone, so the app goes back to sign-in.
    LaunchedEffect(isSignedOut) { if (isSignedOut) goAuthGraph() }

    // Holding the layout in one lambda lets both presentations show exactly the same items.
    val content: @Composable () -> Unit = {
        Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
            // A null or empty picture address shows the themed placeholder. Otherwise the address
            // is loaded into a 72dp circle.
            if (profilePicture.isNullOrEmpty()) {
                ThemedProfilePicture(modifier = Modifier.size(72.dp))
            } else {
                SImageViewAsync(profilePicture, modifier = Modifier.size(72.dp).clip(CircleShape))
            }
            Spacer(Modifier.height(12.dp))
            // A null name shows as empty text.
            STextView(fullName.orEmpty(), style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold))
            // listOfNotNull drops whichever of phone and email is null. Both present are joined by
            // a spaced dot, one shows alone, and none gives an empty line.
            STextView(listOfNotNull(phoneNumber, email).joinToString("  ·  "), style = MaterialTheme.typography.bodyMedium)
            Spacer(Modifier.height(24.dp))
            // Each item only calls its navigation callback; this screen keeps no navigation state
            // of its own.
            SItem(titleText = "Log in on another desktop", icon = painterResource(Res.drawable.desktop_login_qr_only), onClick = goDesktopLoginScreen)
            // Transactions is the only link here shown without an icon.
            SItem(titleText = "Transactions", onClick = goTransactionListScreen)
            SItem(titleText = "Leaderboard", icon = painterResource(Res.drawable.leader_board), onClick = goLeaderboardScreen)
            // The policy pages are chosen by number: 1 for terms, 2 for privacy and 3 for contact.
            // The receiver of goPoliciesScreen must map the same numbers.
            SItem(titleText = "Terms and Conditions", icon = painterResource(Res.drawable.icon_terms_and_conditions), onClick = { goPoliciesScreen(1) })
            SItem(titleText = "Privacy Policy", icon = painterResource(Res.drawable.icon_privacy_policy), onClick = { goPoliciesScreen(2) })
            SItem(titleText = "Contact Us", icon = painterResource(Res.drawable.icon_contact_us), onClick = { goPoliciesScreen(3) })
            // As the last item, Sign out has no trailing arrow and no divider. Its tap calls
            // signOut, and leaving the screen waits for isSignedOut.
            SItem(titleText = "Sign out", showTrailingIcon = false, shouldShowDivider = false, onClick = viewModel::signOut)
        }
    }
    // Here the Column scrolls by itself, so the title bar is told not to scroll.
    if (isHomeTab) content() else STitleBar(title = "Profile", onBackClick = goSystemBack, isScrollable = false) { content() }
}
