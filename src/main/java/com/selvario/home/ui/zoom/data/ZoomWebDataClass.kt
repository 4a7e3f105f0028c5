package com.selvario.home.ui.zoom.data

/**
 * The meeting the in-app web view joins: set by startZoom just before it builds the join address.
 */
object ZoomWebDataClass {
    var userName: String = ""
    var SDK_JWTTOKEN: String = ""
    var sdkKey: String = ""
    var meetingNumber: String = ""
    var passWord: String = ""
    var userEmail: String = ""
}
