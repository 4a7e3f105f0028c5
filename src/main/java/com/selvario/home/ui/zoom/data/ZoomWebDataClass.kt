package com.selvario.home.ui.zoom.data

/**
<<<<<<< HEAD
 * The meeting the in-app web view joins: set by startZoom just before it builds the join address.
 */
object ZoomWebDataClass {
    var userName: String = ""
    var SDK_JWTTOKEN: String = ""
    var sdkKey: String = ""
    var meetingNumber: String = ""
    var passWord: String = ""
    var userEmail: String = ""
=======
 * The meeting the in-app meeting page joins: startZoom fills it before building the page's address.
 */
object ZoomWebDataClass {
    var userName = ""
    var SDK_JWTTOKEN = ""
    var sdkKey = ""
    var meetingNumber = ""
    var passWord = ""
    var userEmail = ""
>>>>>>> video
}
