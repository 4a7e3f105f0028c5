package com.selvario.home.ui.zoom.data

/**
 * The meeting the in-app meeting page joins: startZoom fills it before building the page's address.
 */
object ZoomWebDataClass {
    var userName = ""
    var SDK_JWTTOKEN = ""
    var sdkKey = ""
    var meetingNumber = ""
    var passWord = ""
    var userEmail = ""
}
