package norderio.videoplayer.model

// How the video fills the player: FIT letterboxes, FILL crops.
enum class ScreenResize { FIT, FILL }
