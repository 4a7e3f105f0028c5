// Stand-in for KMPNotifier (io.github.mirzemehdi:kmpnotifier), which no registry serves for the JVM: the
// desktop configuration Main.kt hands to NotifierManager.initialize.
package com.mmk.kmpnotifier.notification.configuration

sealed class NotificationPlatformConfiguration {
    class Desktop(
        val showPushNotification: Boolean = true,
        val notificationIconPath: String? = null,
    ) : NotificationPlatformConfiguration()
}
