package norderio.videoplayer.util

import kotlin.math.floor

/**
 * Paces interleaved 16-bit audio to the playback speed by linear resampling: at 2x every chunk
 * comes out half as long (the pitch follows the speed). The read position and the last frame carry
 * over between chunks so the joins stay smooth.
 */
class AudioResampler {
    private var channels = 2
    private var pos = 0.0
    private var prev: ShortArray? = null

    fun init(channels: Int) {
        this.channels = channels
        reset()
    }

    fun reset() {
        pos = 0.0
        prev = null
    }

    fun process(samples: ShortArray, speed: Float): ShortArray {
        val ch = channels
        val frames = samples.size / ch
        if (frames == 0) return ShortArray(0)
        val before = prev ?: ShortArray(ch) { samples[it] }
        fun at(i: Int, c: Int): Int = if (i < 0) before[c].toInt() else samples[i * ch + c].toInt()

        val out = ShortArray(((frames - pos) / speed + 2).toInt().coerceAtLeast(0) * ch)
        var n = 0
        while (pos < frames - 1 && n + ch <= out.size) {
            val i = floor(pos).toInt()
            val f = pos - i
            for (c in 0 until ch) out[n++] = (at(i, c) * (1 - f) + at(i + 1, c) * f).toInt().toShort()
            pos += speed
        }
        pos -= frames
        prev = ShortArray(ch) { samples[(frames - 1) * ch + it] }
        return out.copyOf(n)
    }
}
