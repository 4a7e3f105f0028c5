/*
 * Loads a PDF from bytes with PDFBox and renders its pages to Compose bitmaps at two resolutions,
 * caching the results. load replaces any open document, and the Compose-observable totalPages,
 * isLoading and error report its outcome to the UI. Both render methods check the cache before
 * rendering on the IO dispatcher. Every render and close runs under one lock, so a document is
 * never closed mid-render. After a high-quality render the cache is trimmed to the page just
 * rendered, while low-quality entries stay.
 */
package com.selvario.common.handler.pdfrender

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.rendering.ImageType
import org.apache.pdfbox.rendering.PDFRenderer

class PdfState {
    var document: PDDocument? = null
        private set
    var renderer: PDFRenderer? = null
        private set

    var totalPages by mutableIntStateOf(0)
        private set

    /**
     * Starts true, so the UI shows a loading state before load is ever called.
     */
    var isLoading by mutableStateOf(true)
        private set

    var error by mutableStateOf<String?>(null)
        private set

    internal val cache = PageCache(10)

    private val renderLock = Any()

    companion object {
        // DPI for fast low-quality renders
        const val LOW_DPI = 72f

        // DPI for sharp high-quality renders
        const val HIGH_DPI = 150f
    }

    suspend fun load(bytes: ByteArray) = withContext(Dispatchers.IO) {
        try {
            isLoading = true
            error = null
            // close takes the render lock, so it waits for any render in progress before the old
            // document is released.
            close()
            document = PDDocument.load(bytes)
            renderer = PDFRenderer(document)
            totalPages = document?.numberOfPages ?: 0
            isLoading = false
        } catch (e: Exception) {
            error = e.message
            isLoading = false
        }
    }

    // Fast low-quality render
    suspend fun renderPageLowQuality(index: Int): ImageBitmap? {
        // totalPages is 0 before a successful load, so every index returns null until then.
        if (index < 0 || index >= totalPages) return null

        // Check cache first
        cache.getLow(index)?.let { return it }

        return withContext(Dispatchers.IO) {
            try {
                synchronized(renderLock) {
                    // Returning from inside synchronized releases the lock. A null renderer means
                    // no document is open.
                    val r = renderer ?: return@withContext null
                    val img = r.renderImageWithDPI(index, LOW_DPI, ImageType.RGB)
                        ?: return@withContext null
                    img.toComposeImageBitmap().also { cache.putLow(index, it) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    // High-quality render for sharp display
    suspend fun renderPageHighQuality(index: Int): ImageBitmap? {
        if (index < 0 || index >= totalPages) return null

        // Check cache first
        cache.getHigh(index)?.let { return it }

        return withContext(Dispatchers.IO) {
            try {
                // The bitmap is taken out of the locked block so it can be returned after the
                // cache trim below.
                val bitmap = synchronized(renderLock) {
                    val r = renderer ?: return@withContext null
                    val img = r.renderImageWithDPI(index, HIGH_DPI, ImageType.RGB)
                        ?: return@withContext null
                    img.toComposeImageBitmap().also { cache.putHigh(index, it) }
                }
                // Keep only this page's high-quality render
                cache.clearHighExcept(index)
                bitmap
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Holding the render lock means a document is never closed while a page is being rendered from
     * it. Errors from closing are ignored, so the fields are always reset.
     */
    fun close() {
        synchronized(renderLock) {
            cache.clear()
            try {
                document?.close()
            } catch (_: Exception) {
            }
            document = null
            renderer = null
        }
    }
}
