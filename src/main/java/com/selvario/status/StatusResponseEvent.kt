/*
 * Enumerates the outcomes of the app status check as singleton events, each naming the screen to
 * show or an error.
 */
package com.selvario.status

sealed class StatusResponseEvent {
    object OnGoHomeScreen : StatusResponseEvent()
    object OnGoAuthScreen : StatusResponseEvent()
    object OnGoSplashScreen : StatusResponseEvent()
    object NoInternetConnectionScreen : StatusResponseEvent()
    object OnGoSecurityScreen : StatusResponseEvent()
    object OnGoUpdateAvailableScreen : StatusResponseEvent()
    object GotError : StatusResponseEvent()
}
