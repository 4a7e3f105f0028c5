package com.selvario.common.handler.pdfrender

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dshatz.pdfmp.compose.state.PdfState as PdfViewState

/**
 * Shows the pages of a PDF: PdfState opens [pdfBytes] with PDFBox and draws each page, quickly at first and
 * sharp for the page in view, and PdfViewWithScrollbar lays them out with the page scrollbar. [loading] shows
 * until the document is open; a document PDFBox cannot read shows its error.
 */
@Composable
fun NativePDFRenderer(loading: @Composable () -> Unit, pdfBytes: ByteArray, pdfUrl: String?) {
    val pdf = remember(pdfUrl) { PdfState() }
    LaunchedEffect(pdf, pdfBytes) { pdf.load(pdfBytes) }
    DisposableEffect(pdf) { onDispose { pdf.close() } }
    val error = pdf.error
    when {
        pdf.isLoading -> loading()
        error != null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text(error) }
        else -> {
            val pages = remember(pdf, pdf.totalPages) {
                PdfViewState(pdf.totalPages) { page, sharp ->
                    if (sharp) pdf.renderPageHighQuality(page) else pdf.renderPageLowQuality(page)
                }
            }
            PdfViewWithScrollbar(pdfState = pages, modifier = Modifier.fillMaxSize())
        }
    }
}
