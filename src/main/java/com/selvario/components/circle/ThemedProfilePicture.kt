/*
 * Draws a placeholder avatar: a circle in the primary container colour with a 2 dp primary ring,
 * holding the filled Person icon.
 */
package com.selvario.components.circle

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/** The profile placeholder: a person in a theme-coloured circle, used where no photo exists. */
@Composable
fun ThemedProfilePicture(modifier: Modifier = Modifier) {
    // clip comes before background so the fill is round. The box has no size of its own, so the
    // caller's modifier sets it, and the ring is drawn inside that size.
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.primaryContainer)
            .border(2.dp, MaterialTheme.colorScheme.primary, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // The icon fills the circle less 8 dp on each side, so it scales with whatever size the
        // caller gives.
        Icon(
            imageVector = Icons.Filled.Person,
            contentDescription = "Profile picture",
            modifier = Modifier.fillMaxSize().padding(8.dp),
            tint = MaterialTheme.colorScheme.onPrimaryContainer
        )
    }
}
