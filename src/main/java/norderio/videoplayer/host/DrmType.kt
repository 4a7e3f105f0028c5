package norderio.videoplayer.host

// CLEAR_KEY_ENC: clear-key protected stream (key id + key); CUSTOM_AES_128: AES-128 HLS played
// through the player's own segment loader.
enum class DrmType { CLEAR_KEY_ENC, CUSTOM_AES_128 }
