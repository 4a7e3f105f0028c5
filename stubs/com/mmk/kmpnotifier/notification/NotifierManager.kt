// Stand-in for KMPNotifier (io.github.mirzemehdi:kmpnotifier), a push-notification service no registry serves
// for the JVM. There is no push server: the push token is an id made on this machine and handed to the
// listeners, topic subscriptions are kept in memory, and a local notification is shown in the system tray
// when the desktop has one, else written to the log.
package com.mmk.kmpnotifier.notification

import com.mmk.kmpnotifier.notification.configuration.NotificationPlatformConfiguration
import java.awt.SystemTray
import java.awt.TrayIcon
import java.awt.image.BufferedImage
import java.io.File
import java.util.UUID
import javax.imageio.ImageIO

object NotifierManager {
    interface Listener {
        fun onNewToken(token: String)
    }

    private var configuration: NotificationPlatformConfiguration.Desktop? = null
    private val listeners = LinkedHashSet<Listener>()

    fun initialize(configuration: NotificationPlatformConfiguration) {
        this.configuration = configuration as? NotificationPlatformConfiguration.Desktop
    }

    fun addListener(listener: Listener) {
        synchronized(listeners) { listeners.add(listener) }
    }

    val pushNotifier: PushNotifier
        @JvmName("pushNotifier") get() = LocalPushNotifier

    fun getPushNotifier(): PushNotifier = LocalPushNotifier

    fun getLocalNotifier(): Notifier = TrayNotifier

    internal fun tokenChanged(token: String) {
        synchronized(listeners) { listeners.toList() }.forEach { it.onNewToken(token) }
    }

    private object LocalPushNotifier : PushNotifier {
        private var token: String? = null
        private val topics = LinkedHashSet<String>()

        override suspend fun getToken(): String? {
            val made = synchronized(this) { if (token == null) UUID.randomUUID().toString().also { token = it } else null }
            made?.let { tokenChanged(it) }
            return token
        }

        override suspend fun deleteMyToken() {
            synchronized(this) { token = null }
        }

        override suspend fun subscribeToTopic(topic: String) {
            synchronized(topics) { topics.add(topic) }
        }

        override suspend fun unSubscribeFromTopic(topic: String) {
            synchronized(topics) { topics.remove(topic) }
        }
    }

    private object TrayNotifier : Notifier {
        private var trayIcon: TrayIcon? = null

        override fun notify(block: NotifierBuilder.() -> Unit) {
            val n = NotifierBuilder().apply(block)
            if (!SystemTray.isSupported()) {
                println("Notification ${n.id}: ${n.title} - ${n.body}")
                return
            }
            val icon = trayIcon ?: TrayIcon(trayImage(), "TalmeVik").also {
                it.isImageAutoSize = true
                SystemTray.getSystemTray().add(it)
                trayIcon = it
            }
            icon.displayMessage(n.title, n.body, TrayIcon.MessageType.INFO)
        }

        private fun trayImage() = configuration?.notificationIconPath?.let { File(it) }?.takeIf { it.isFile }
            ?.let { ImageIO.read(it) } ?: BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB)
    }
}

interface PushNotifier {
    suspend fun getToken(): String?
    suspend fun deleteMyToken()
    suspend fun subscribeToTopic(topic: String)
    suspend fun unSubscribeFromTopic(topic: String)
}

interface Notifier {
    fun notify(block: NotifierBuilder.() -> Unit)
}

class NotifierBuilder {
    var id: Int = 0
    var title: String = ""
    var body: String = ""
}
