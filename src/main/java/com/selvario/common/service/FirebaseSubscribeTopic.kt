/*
 * Keeps the device's push-notification topic subscriptions in step with the student's session
 * through the kmpnotifier push notifier. Login and logout mirror each other. Login joins the
 * per-student, per-student-device and logged-in topics and leaves the logged-out topic. Logout
 * undoes each of those steps.
 */
package com.selvario.common.service

import com.mmk.kmpnotifier.notification.NotifierManager

object FirebaseSubscribeTopic {

    suspend fun subscribeStudentLogin(studentId: String, deviceId: String) {
        NotifierManager.getPushNotifier().subscribeToTopic(studentId)
        // The student and device ids are joined with no separator, so student "s1" on device "d9"
        // gives the topic "s1d9".
        NotifierManager.getPushNotifier().subscribeToTopic("$studentId$deviceId")
        NotifierManager.getPushNotifier().subscribeToTopic(TOPIC.allLoggedInStudents)
        NotifierManager.getPushNotifier().unSubscribeFromTopic(TOPIC.allLoggedOutStudents)
    }

    suspend fun unSubscribeStudentLogin(studentId: String, deviceId: String) {
        NotifierManager.getPushNotifier().unSubscribeFromTopic(studentId)
        NotifierManager.getPushNotifier().unSubscribeFromTopic("$studentId$deviceId")
        NotifierManager.getPushNotifier().unSubscribeFromTopic(TOPIC.allLoggedInStudents)
        NotifierManager.getPushNotifier().subscribeToTopic(TOPIC.allLoggedOutStudents)
    }

    suspend fun subscribeAllDevicesLoggedInORLoggedOut() {
        NotifierManager.getPushNotifier().subscribeToTopic(TOPIC.allDevices)
    }

    suspend fun subscribeToDeviceId(deviceId: String?) {
        // A null device id leaves the subscriptions unchanged.
        deviceId?.let {
            NotifierManager.getPushNotifier().subscribeToTopic(deviceId)
        }
    }

    suspend fun subscribeForLiveTestResult(liveTestId: String) {
        NotifierManager.getPushNotifier().subscribeToTopic(liveTestId)
    }
}
