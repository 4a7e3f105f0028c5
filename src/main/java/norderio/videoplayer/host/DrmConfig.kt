package norderio.videoplayer.host

// Keys for a protected stream: a clear-key pair, or the raw AES-128 key of an HLS stream.
class DrmConfig(
    val keyId: String?,
    val key: String?,
    val drmType: DrmType,
    val aesByteArray: ByteArray? = null,
) {
    constructor(aesKey: ByteArray?, drmType: DrmType) : this(null, null, drmType, aesKey)
}
