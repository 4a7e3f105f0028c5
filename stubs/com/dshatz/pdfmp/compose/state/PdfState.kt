// Stand-in for pdfmp (com.dshatz.pdfmp), a PDF view no registry serves. A renderer is not rebuilt here: the
// state takes its page images from the caller (the app's own PDFBox renderer) and PdfView lays them out in a
// scrolling column.
package com.dshatz.pdfmp.compose.state

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap

/** [renderPage] draws one page: a quick image, or a sharp one for the page in view. */
class PdfState(
    val pageCount: Int,
    internal val renderPage: suspend (pageIdx: Int, sharp: Boolean) -> ImageBitmap?,
) {
    internal val layout = mutableStateOf<PdfLayoutInfo?>(null)

    /** The layout of the PdfView showing this state; null until one is shown. */
    fun layoutInfo(): State<PdfLayoutInfo?> = layout
}
