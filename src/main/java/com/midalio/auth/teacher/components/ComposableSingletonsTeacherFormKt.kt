package com.midalio.auth.teacher.components

import androidx.compose.runtime.Composable
import com.selvario.components.image.SImageView
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.nepal_flag
import org.jetbrains.compose.resources.painterResource

// Nepal flag icon used in the teacher form.
internal val nepalFlagIcon: @Composable () -> Unit = {
    SImageView(painterResource(resource = Res.drawable.nepal_flag))
}
