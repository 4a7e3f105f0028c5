package com.selvario.common.handler.event

/**
 * Called when the connection comes back. On the desktop a live class is opened in a web view only
 * when the student joins it (com.selvario.zoom.startZoom), so there is no meeting SDK to set up
 * again here.
 */
fun initiateZoom() {}
