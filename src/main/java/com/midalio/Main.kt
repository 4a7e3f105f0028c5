/*
 * Starts the desktop app by setting up file access, showing a Swing splash window while dependency
 * injection and notifications initialize, and then opening the Compose window. Inside the window,
 * an async VLC setup and a start flag set on first composition must both be true before the main
 * App appears. Until then a waiting screen is shown, and a failed VLC setup shows an error text
 * instead. Once ready, App is faded to alpha 0 whenever the window loses focus, and on Mac also
 * while a screen-capture watcher reports a capturing program, with a full-window notice drawn over
 * it.
 */
package com.midalio

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import androidx.compose.ui.window.Window
import norderio.videoplayer.util.LocalWindowState
import com.midalio.di.initKoin
import com.mmk.kmpnotifier.extensions.composeDesktopResourcesPath
import com.mmk.kmpnotifier.notification.NotifierManager
import com.mmk.kmpnotifier.notification.configuration.NotificationPlatformConfiguration
import com.selvario.components.image.SImageView
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.STextView
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.presentation_logo_vertical
import talmevik.composeapp.generated.resources.only_icon
import talmevik.composeapp.generated.resources.recording_block
import io.github.vinceglb.filekit.FileKit
import java.awt.BorderLayout
import java.io.File
import javax.swing.BorderFactory
import javax.swing.ImageIcon
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JWindow
import org.jetbrains.compose.resources.painterResource

/**
 * Picks a per-user folder from the lowercased os.name: names containing "win" go under
 * AppData\Local, then names containing "mac" go under Library/Application Support, and anything
 * else goes to a hidden dot-folder in the home directory. The checks run in that order, so
 * "Windows 10" takes the first branch. The path is only built here, not created on disk.
 */
fun getUserDataPath(): String {
    val os = System.getProperty("os.name").lowercase()
    val userHome = System.getProperty("user.home")
    
    return when {
        os.contains("win") -> "$userHome\\AppData\\Local\\TalmeVik"
        os.contains("mac") -> "$userHome/Library/Application Support/TalmeVik"
        else -> "$userHome/.TalmeVik"
    }
}

/**
 * Waiting screen that main shows until both VLC setup and the start flag are done. It holds the
 * logo, a spinner and a note about font downloads.
 */
@Composable
fun DownloadingScreen(downloading: Float) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            SImageView(
                painter = painterResource(Res.drawable.presentation_logo_vertical),
                modifier = Modifier.width(200.dp),
                contentScale = ContentScale.Fit
            )
            Spacer(modifier = Modifier.height(32.dp))
            // With no progress value the indicator is indeterminate, so it keeps spinning until
            // main switches to another screen.
            CircularProgressIndicator(modifier = Modifier.size(40.dp))
            Spacer(modifier = Modifier.height(32.dp))
            STextView(
                text = "Downloading required fonts for PDF.\nPlease be in stable Internet Connection"
            )
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}

/**
 * Full-window blocking notice on the surface colour, with an error-tinted warning icon and title.
 * vm is printed as given after "Environment:", so an empty string leaves only the label.
 */
@Composable
fun VMDetectedScreen(vm: String) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Icon(
                imageVector = Icons.Default.Warning,
                contentDescription = "Warning",
                modifier = Modifier.size(80.dp),
                tint = MaterialTheme.colorScheme.error
            )
            Spacer(modifier = Modifier.height(24.dp))
            STextView(
                text = "Virtual Machine Detected",
                textStyle = MaterialTheme.typography.headlineMedium,
                color = MaterialTheme.colorScheme.error
            )
            Spacer(modifier = Modifier.height(8.dp))
            STextView(
                text = "Environment: $vm",
                textStyle = MaterialTheme.typography.bodyLarge,
            )
            Spacer(modifier = Modifier.height(24.dp))
            STextView(
                text = "This application cannot run in a virtualized environment for security reasons. Please restart on physical hardware.",
                textStyle = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(32.dp))
        }
    }
}

/**
 * Order matters here: the splash must be visible before the Koin and notifier setup, and
 * application then keeps the calling thread until the app exits.
 */
fun main() {

    try {
        // A failure here is swallowed, so startup continues without the file-picker setup.
        FileKit.init("gurushikshyasaralapps")
    } catch (e: Exception) {
        // Continue without FileKit if it fails
    }

    // Undecorated AWT window used as the splash. It lives outside Compose and is hidden and
    // disposed from inside the Window content further down.
    val splash = JWindow()
    // Any exception while building the splash is ignored, so a broken image costs only the splash,
    // not startup.
    try {
        // Looks the image up through the context class loader. A null URL leads to the text-only
        // splash instead of an exception.
        val resourceUrl = Thread.currentThread().contextClassLoader.getResource("trinity.jpg")
        if (resourceUrl != null) {
            val originalIcon = ImageIcon(resourceUrl)
            val originalImage = originalIcon.image
            
            // Calculate scaled dimensions that fit within maxSize
            val maxSize = 176
            val originalWidth = originalIcon.iconWidth
            val originalHeight = originalIcon.iconHeight
            
            // Keeps the aspect ratio with the longer side at 176 px. For example, 800×400 becomes
            // 176×(176·400/800) = 176×88, and 300×600 becomes 88×176. A square image takes the
            // else branch and ends up 176×176. Integer division drops any fraction.
            val (scaledWidth, scaledHeight) = if (originalWidth > originalHeight) {
                Pair(maxSize, (maxSize * originalHeight) / originalWidth)
            } else {
                Pair((maxSize * originalWidth) / originalHeight, maxSize)
            }
            
            // Scale the image with high quality
            val scaledImage = originalImage.getScaledInstance(
                scaledWidth, 
                scaledHeight, 
                java.awt.Image.SCALE_SMOOTH
            )
            val image = ImageIcon(scaledImage)
            val panel = JPanel(BorderLayout()).apply {
                background = java.awt.Color.WHITE
                // The 40 px empty border on each side plus the 176 px image fill the 256 px window
                // exactly: 40 + 176 + 40 = 256.
                border = BorderFactory.createEmptyBorder(40, 40, 40, 40)
            }
            val label = JLabel("", image, JLabel.CENTER)
            panel.add(label, BorderLayout.CENTER)
            splash.contentPane.add(panel)
            splash.setSize(256, 256)
            splash.setLocationRelativeTo(null)
            splash.isVisible = true
        } else {
            val panel = JPanel(BorderLayout()).apply {
                background = java.awt.Color.WHITE
                border = BorderFactory.createEmptyBorder(40, 40, 40, 40)
            }
            // Fallback splash showing plain centred text with the same white panel and 40 px
            // padding.
            val label = JLabel("TalmeVik", JLabel.CENTER)
            panel.add(label, BorderLayout.CENTER)
            splash.contentPane.add(panel)
            // The text splash is wider than it is tall so the single label line fits inside the
            // padding.
            splash.setSize(400, 150)
            splash.setLocationRelativeTo(null)
            splash.isVisible = true
        }
    } catch (e: Exception) {
    }

    try {
        // Failures here are rethrown, so, unlike the file and splash setup, they stop startup
        // before any Compose window opens.
        initKoin()
        // The notification icon path joins the Compose desktop resources folder, the platform
        // separator and the file name.
        NotifierManager.initialize(
            NotificationPlatformConfiguration.Desktop(
                showPushNotification = true,
                notificationIconPath = composeDesktopResourcesPath() + File.separator + "ic_notification.png"
            )
        )
    } catch (e: Exception) {
        throw e
    }
    try {
        application {
            // These flags are remembered at application level, outside the Window, so they are
            // shared by everything the window content decides.
            var vlcReady by remember { mutableStateOf(false) }
            var vlcFailed by remember { mutableStateOf(false) }
            var isVM by remember { mutableStateOf<Pair<Boolean, String>>(Pair(false, "")) }

            // Initialize VLC asynchronously
            LaunchedEffect(Unit) {
                // initVlc runs once in a coroutine. vlcFailed is always the negation of its
                // result, so both flags stay false only while the call has not returned.
                vlcReady = initVlc()
                vlcFailed = !vlcReady
            }

            // Starting size is 800×700 dp. The state is provided through LocalWindowState, so the
            // Window and code below it read the same state object.
            val windowState = rememberWindowState(width = 800.dp, height = 700.dp)
            
            CompositionLocalProvider(LocalWindowState provides windowState) {
                Window(
                    onCloseRequest = ::exitApplication,
                    state = LocalWindowState.current,
                    title = "TalmeVik ( Version: 1.0.1 )",
                    icon = painterResource(Res.drawable.only_icon),
                    focusable = true,
                    alwaysOnTop = false,
                    onKeyEvent = shortcutKeyHandler
                ) {

                    // Close the splash screen
                    splash.isVisible = false
                    // This runs on each composition of the window content. The first one hides and
                    // releases the splash, and later calls repeat that on the already-closed
                    // splash.
                    splash.dispose()
                    // State for UI switching
                    var restartRequired by remember { mutableStateOf(false) }
                    var downloading by remember { mutableStateOf(0f) }
                    var initialized by remember { mutableStateOf(false) }
                    var failedMsg by remember { mutableStateOf("") }

                    var rootPath by remember { mutableStateOf("") }
                    var onSuccess by rememberSaveable { mutableStateOf(false) }
                    // Follows the window's focus, so the app hides and shows the lock while another
                    // window has it.
                    val isFocused = LocalWindowInfo.current.isWindowFocused
                    // Stays null until the watcher writes to it. The next line reads null as "no
                    // capture", with an empty program name.
                    val screenCapture = remember { mutableStateOf<Pair<String, Boolean>?>(null) }
                    val isScreenCaptureDetected = screenCapture.value ?: ("" to false)
                    var isMeetRunning by remember { mutableStateOf(false) }
                    val window = this.window

                    // Make sure the window is shown
                    LaunchedEffect(window) {
                        // Keyed on the AWT window, so making it visible and applying
                        // applyScreenshotProtection happen once per window instance, not on every
                        // recomposition.
                        window.isVisible = true
                        applyScreenshotProtection(window)
                    }

                    // Screen capture detection
                    LaunchedEffect(Unit) {
                        // The watcher replaces the whole pair. Only the Mac branch below reacts
                        // to it.
                        watchScreenCapture(screenCapture)
                    }

                    // VM check, left to succeed always
                    LaunchedEffect(Unit) {
                        onSuccess = true
                    }

                    // Re-runs whenever either key changes. initialized turns true only on a pass
                    // where both are true. For example, onSuccess becomes true first, and the
                    // effect fires again later when vlcReady flips to true. Nothing here sets it
                    // back to false.
                    LaunchedEffect(
                        onSuccess, vlcReady
                    ) {
                        if (onSuccess && vlcReady) {
                            initialized = true
                        }
                    }

                    // Decide what to show
                    when {
                        // Branch order decides the screen. An error beats a ready app, and any
                        // state that is neither failed nor initialized falls through to the
                        // waiting screen.
                        restartRequired || vlcFailed -> {
                            STextView("Something went Wrong. Please check internet connection and restart.")
                        }

                        initialized -> {
                            if (isVM.first) {
                                VMDetectedScreen(isVM.second)
                            } else {
                                // On Mac, App is hidden for any of three reasons: lost focus, a
                                // capture report from the watcher, or isMeetRunning. The other
                                // branch hides it only on lost focus.
                                if (getOSName() == OSName.Mac) {
                                    // Alpha 0 makes App invisible but keeps it in composition, so
                                    // its state is kept while it is hidden.
                                    Box(
                                        modifier = Modifier.alpha(
                                            if (isFocused && !isScreenCaptureDetected.second && !isMeetRunning) {
                                                1f
                                            } else {
                                                0f
                                            }
                                        )
                                    ) {
                                        App()
                                    }

                                    // This opaque white notice is emitted after App so it covers
                                    // the hidden content. A click on the window normally gives
                                    // focus back, which turns isFocused true and removes the
                                    // notice.
                                    if (!isFocused) {
                                        Box(
                                            modifier = Modifier.fillMaxSize().sClickable {
                                            }.background(Color.White.copy(1f)),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            STextView(
                                                text = "🔒Click me to focus",
                                                modifier = Modifier.padding(24.dp),
                                                textStyle = MaterialTheme.typography.bodyMedium,
                                                color = Color.Red
                                            )
                                        }
                                    }

                                    // Capture notice built from the watcher's pair. The program
                                    // name in the message is the pair's first value, and the
                                    // Boolean second value decides whether the notice shows. When
                                    // both notices apply, this one is emitted later.
                                    if (isScreenCaptureDetected.second || isMeetRunning) {
                                        Box(
                                            modifier = Modifier.fillMaxSize().sClickable {
                                            }.background(Color.White.copy(1f)),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            Column(
                                                modifier = Modifier.padding(24.dp),
                                                verticalArrangement = Arrangement.Center,
                                                horizontalAlignment = Alignment.Start
                                            ) {
                                                SImageView(
                                                    painter = painterResource(Res.drawable.recording_block),
                                                    modifier = Modifier.fillMaxWidth().size(200.dp),
                                                    contentScale = ContentScale.Fit
                                                )
                                                STextView(
                                                    "Close '${isScreenCaptureDetected.first}' software that allows screen capturing",
                                                    textStyle = MaterialTheme.typography.bodyLarge,
                                                    color = Color.Red
                                                )
                                            }
                                        }
                                    }
                                } else {
                                    // Non-Mac path: only window focus controls visibility, and no
                                    // capture state is read.
                                    Box(
                                        modifier = Modifier.alpha(
                                            if (isFocused) {
                                                1f
                                            } else {
                                                0f
                                            }
                                        )
                                    ) {
                                        App()
                                    }

                                    // Same focus notice as on Mac, but with the larger bodyLarge
                                    // text style.
                                    if (!isFocused) {
                                        Box(
                                            modifier = Modifier.fillMaxSize().sClickable {
                                            }.background(Color.White.copy(1f)),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            STextView(
                                                text = "🔒Click me to focus",
                                                modifier = Modifier.padding(24.dp),
                                                textStyle = MaterialTheme.typography.bodyLarge,
                                                color = Color.Red
                                            )
                                        }
                                    }
                                }
                            }
                        }

                        else -> {
                            // Shown for every state that is neither failed nor initialized,
                            // including the whole time before initVlc returns.
                            DownloadingScreen(downloading)
                        }
                    }

                    // Registered once for the window content, with an empty onDispose, so nothing
                    // extra is released when the content leaves composition.
                    DisposableEffect(Unit) {
                        onDispose {
                        }
                    }
                }
            }
        }
    } catch (e: Exception) {
        // Exceptions from the application block are passed on unchanged to whatever started main.
        throw e
    }
}
