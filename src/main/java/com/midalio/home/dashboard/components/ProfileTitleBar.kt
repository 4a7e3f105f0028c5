/*
 * Draws a dashboard header row: a round 48dp avatar that calls onClick when tapped, a two-line
 * greeting built from userName, and a bell button that forwards taps to onNotificationClicked. The
 * row keeps no state of its own, so the caller owns the name, the picture URL and what each tap
 * does. The avatar, text column and bell are laid out left to right, and the text column takes
 * whatever width is left.
 */
package com.midalio.home.dashboard.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selvario.components.button.SIconButton
import com.selvario.components.circle.ThemedProfilePicture
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.STextView
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.bell_icon
import org.jetbrains.compose.resources.painterResource

@Composable
fun ProfileTitleBar(modifier: Modifier = Modifier
    , userName: String = ""
    , profileUrl : String? = null
    , onNotificationClicked: () -> Unit = {}
    , onDesktopLoginClicked: () -> Unit = {}
    , onClick: () -> Unit = {}){
    // Read once so the avatar border and the subtitle colour follow the current theme's colour
    // scheme.
    val theme = MaterialTheme.colorScheme

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {


                // The 2dp primary-coloured border is drawn with the same CircleShape as the clip,
                // so the avatar shows as a ringed disc instead of a square.
                Box(
                    modifier = Modifier.size(48.dp).sClickable(onClick = onClick)
                        .clip(CircleShape)
                        .border(2.dp, theme.primary, CircleShape),
                    contentAlignment = Alignment.Center
                ){
                    // Both null and an empty string fall through to the placeholder, so profileUrl
                    // = "" shows ThemedProfilePicture instead of trying to load an image.
                    if(!profileUrl.isNullOrEmpty()){
                        SImageViewAsync(
                            imageUrl = profileUrl,
                            modifier = Modifier.fillMaxSize()
                                .clip(CircleShape),
                        )
                    }else{
                        ThemedProfilePicture(
                            modifier = Modifier.size(48.dp)
                        )
                    }
                }

                Spacer(Modifier.width(12.dp))

                // weight(1f) gives this column all the width left after the 48dp avatar, the 12dp
                // and 6dp spacers and the bell, which pushes the bell to the row's end.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // With an empty userName this reads "Hi, "; maxLines = 1 stops a long name
                    // from growing the bar's height.
                    STextView(
                        text = "Hi, $userName",
                        style = MaterialTheme.typography.titleLarge.copy(
                            fontWeight = FontWeight.SemiBold,
                        ),
                        maxLines = 1
                    )
                    // onBackground at 60% alpha makes this line read as secondary to the greeting
                    // above it.
                    STextView(
                        text = "What Would you like to learn Today?",
                        style = MaterialTheme.typography.labelSmall,
                        color = theme.onBackground.copy(alpha = .6f)
                    )
                }

                    Spacer(Modifier.width(6.dp))
                // The transparent container leaves only the bell icon visible over the row's
                // background.
                SIconButton(
                    icon = painterResource(resource = Res.drawable.bell_icon),
                    onClick = onNotificationClicked,
                    colors = IconButtonDefaults.iconButtonColors(
                        containerColor = Color.Transparent
                    )
                )
            }



}
