package com.midalio.home.test

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.selvario.common.handler.pdfrender.NativePDFRenderer
import com.selvario.components.progress.CircularProgress
import com.selvario.components.text.STextView
import com.selvario.home.ui.test.viewmodel.SubjectiveViewModel

// Chooses what to show for a subjective test PDF: a loading spinner, the native
// renderer or an error message.
@Composable
fun PDFComponent(
    shouldShow: Boolean,
    fullName: String,
    email: String,
    studentId: String,
    doesExists: Boolean,
    error: String,
    pdfUrl: String? = null,
    pdfBytes: ByteArray? = null,
    expectedPdfType: SubjectiveViewModel.PdfType,
    currentPdfType: SubjectiveViewModel.PdfType?,
    isLoading: Boolean
) {
    // The missing-PDF branch wins over everything else, so isLoading and any bytes are ignored
    // while doesExists is false.
    if (doesExists) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // A load in progress hides the renderer even when matching bytes are already present.
            if (isLoading) {
                // Show loading when transitioning between types or actually loading
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgress()
                }
            } else if (pdfBytes != null && currentPdfType == expectedPdfType) {
                // Display the loaded bytes only when currentPdfType matches expectedPdfType,
                // to prevent showing the wrong content
                // Use key() to force recomposition when pdfBytes change
                key(pdfBytes.contentHashCode()) {
                    // contentHashCode hashes the whole array on every recomposition; a new array
                    // with equal content keeps the existing renderer state.
                    NativePDFRenderer(
                        { CircularProgress() },
                        pdfBytes,
                        pdfUrl
                    )
                }
            } else if (currentPdfType != expectedPdfType) {
                // currentPdfType doesn't match expectedPdfType - show loading
                println("PDFComponent type mismatch - showing loading for $expectedPdfType (current: $currentPdfType)")
                // A null currentPdfType also lands here, so bytes loaded for another type are
                // never rendered.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgress()
                }
            } else {
                // Data is null - show loading
                println("PDFComponent no data - showing loading for $expectedPdfType")
                // With a matching type but no bytes, the spinner stays until bytes arrive or
                // doesExists turns false.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgress()
                }
            }
        }
    } else {
        // Show error message when PDF doesn't exist
        println("PDFComponent doesExists=false, showing error: $error")
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            STextView(
                text = error
            )
        }
    }
}
