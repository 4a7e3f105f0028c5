/*
 * Shows a message in a borderless, always-on-top Swing window centred on screen that closes
 * itself, and on Mac also posts a system notification.
 */
package com.selvario.components.toast

import com.midalio.OSName
import com.midalio.getOSName
import com.mmk.kmpnotifier.notification.NotifierManager
import java.awt.Color
import javax.swing.BorderFactory
import javax.swing.JFrame
import javax.swing.JLabel
import javax.swing.SwingConstants
import javax.swing.SwingUtilities
import javax.swing.Timer
import kotlin.random.Random

fun showToast(message: String?) {
        // On Mac a system notification is posted as well; a null message skips it, and the Swing
        // toast below as well.
        if (getOSName() == OSName.Mac && message != null){
            NotifierManager.getLocalNotifier().notify {

                // The id is random in 0 until Int.MAX_VALUE, so repeated notifications seldom
                // share one.
                id = Random.nextInt(0,Int.MAX_VALUE) //Automatic id
                title = "Information"
                body = message
            }
        }
        if (message == null) return
        // Swing components must be built on the event dispatch thread, so the window is created
        // there, not on the caller's thread.
        SwingUtilities.invokeLater {
            val frame = JFrame()
            frame.isUndecorated = true
            frame.isAlwaysOnTop = true

            val label = JLabel(message, SwingConstants.CENTER)
            label.border = BorderFactory.createEmptyBorder(10, 20, 10, 20)
            label.background = Color(50, 50, 50, 230)
            label.foreground = Color.WHITE
            label.isOpaque = true

            frame.add(label)
            frame.pack()
            // pack runs first so the size is known; null centres the window on the screen.
            frame.setLocationRelativeTo(null)
            frame.isVisible = true

            // Auto-dismiss after 2 seconds
            val timer = Timer(2000) { frame.dispose() }
            // Otherwise the timer would call dispose every two seconds.
            timer.isRepeats = false
            timer.start()
        }
    }
