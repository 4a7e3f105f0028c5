package com.selvario.common.handler.pdfrender

import androidx.compose.ui.graphics.ImageBitmap

/**
 * Rendered pages of one document: up to [maxLowPages] quick renders, the least recently used dropped first,
 * and the sharp renders PdfState keeps for the page in view.
 */
internal class PageCache(private val maxLowPages: Int) {
    private val low = object : LinkedHashMap<Int, ImageBitmap>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Int, ImageBitmap>) = size > maxLowPages
    }
    private val high = HashMap<Int, ImageBitmap>()

    @Synchronized fun getLow(index: Int): ImageBitmap? = low[index]

    @Synchronized fun putLow(index: Int, bitmap: ImageBitmap) {
        low[index] = bitmap
    }

    @Synchronized fun getHigh(index: Int): ImageBitmap? = high[index]

    @Synchronized fun putHigh(index: Int, bitmap: ImageBitmap) {
        high[index] = bitmap
    }

    @Synchronized fun clearHighExcept(index: Int) {
        high.keys.retainAll { it == index }
    }

    @Synchronized fun clear() {
        low.clear()
        high.clear()
    }
}
