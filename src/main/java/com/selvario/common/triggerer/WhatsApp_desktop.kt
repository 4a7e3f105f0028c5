package com.selvario.common.triggerer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.selvario.constant.openUrlInNewTab
import java.net.URLEncoder

/**
 * Desktop actual: opens a WhatsApp chat with the number and the message filled in, through the desktop's
 * handler for links.
 */
@Composable
fun SWhatsApp(
    mobileNumber: String,
    initialMessage: String,
){
    LaunchedEffect(mobileNumber, initialMessage) {
        openUrlInNewTab("https://api.whatsapp.com/send?phone=$mobileNumber&text=${URLEncoder.encode(initialMessage, "UTF-8")}")
    }
}
