package norderio.videoplayer.model

// Playback speeds offered by the speed control, slowest first.
enum class PlayerSpeed { X0_5, X0_75, X1, X1_25, X1_5, X2 }
