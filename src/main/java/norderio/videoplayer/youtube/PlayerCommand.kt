package norderio.videoplayer.youtube

// A command for the YouTube player page; the desktop view forwards none (executeCommand).
sealed interface PlayerCommand
