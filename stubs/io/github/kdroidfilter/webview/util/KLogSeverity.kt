// Stand-in for ComposeNativeWebView (io.github.kdroidfilter:composenativewebview), a native web view no
// registry serves for this build: the log levels the settings take.
package io.github.kdroidfilter.webview.util

enum class KLogSeverity { Verbose, Debug, Info, Warn, Error, Assert }
