/*
 * Checks PdfState, which loads PDF bytes, counts pages and renders single pages at two
 * resolutions. It also checks the scrollbar of the NativePDFRenderer composable. pdf builds
 * documents in memory with PDFBox, so page sizes are exact. The UI test places the renderer in a
 * fixed 400×408 dp box with ten equal pages. It then taps and drags on the scrollbar track at x =
 * 390 dp and checks which page ends up at the top.
 */
package com.selvario.common.handler.pdfrender

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertTopPositionInRootIsEqualTo
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.unit.dp
import java.io.ByteArrayOutputStream
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlinx.coroutines.runBlocking
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.common.PDRectangle

class NativePDFRendererTest {
    /**
     * Blank pages of the given sizes, saved to bytes. use closes the document even if saving
     * throws.
     */
    private fun pdf(vararg pages: PDRectangle): ByteArray = PDDocument().use { doc ->
        pages.forEach { doc.addPage(PDPage(it)) }
        ByteArrayOutputStream().also { doc.save(it) }.toByteArray()
    }

    @Test
    fun pagesRenderAtTheirSizeForBothQualities() = runBlocking {
        val state = PdfState()
        state.load(pdf(PDRectangle.LETTER, PDRectangle(200f, 100f)))
        assertEquals(2, state.totalPages)
        assertNull(state.error)
        // Low quality gives one pixel per point, so US Letter's 612 × 792 points become 612 × 792
        // pixels.
        val quick = assertNotNull(state.renderPageLowQuality(0))
        assertEquals(612 to 792, quick.width to quick.height)
        // 150 dpi: 200 x 100 points are 416 x 208 pixels.
        val sharp = assertNotNull(state.renderPageHighQuality(1))
        assertEquals(416 to 208, sharp.width to sharp.height)
        // Index 2 is past the last of two pages, so the result is null.
        assertNull(state.renderPageLowQuality(2))
    }

    @Test
    fun unreadableBytesGiveAnError() = runBlocking {
        val state = PdfState()
        // Bytes that are not a PDF leave an error and zero pages, and rendering then returns null.
        state.load("not a pdf".toByteArray())
        assertNotNull(state.error)
        assertEquals(0, state.totalPages)
        assertNull(state.renderPageLowQuality(0))
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun scrollbarTapJumpsToThePageAtThatHeightAndThumbDragStepsPages() = runComposeUiTest {
        // Ten 300-point square pages make every page an equal step along the scrollbar.
        val bytes = pdf(*Array(10) { PDRectangle(300f, 300f) })
        setContent {
            // The fixed size is what makes the track and thumb positions in the comments below
            // hold.
            Box(Modifier.size(400.dp, 408.dp)) {
                NativePDFRenderer({ Text("loading") }, bytes, "notes.pdf")
            }
        }
        // Pages carry the content description Page n, counted from 1, so shown(6) means page index
        // 5.
        fun shown(page: Int) = onAllNodesWithContentDescription("Page $page").fetchSemanticsNodes().isNotEmpty()
        // Loading is asynchronous, so the test waits for the first page before touching anything.
        waitUntil(timeoutMillis = 10_000) { shown(1) }

        // The track spans 4..404 dp at x = 390 dp; a tap at 55% of it lands on page index 5.
        onRoot().performTouchInput { click(Offset(390.dp.toPx(), (4 + 0.55f * 400).dp.toPx())) }
        // Page 6 is index 5, the page the tap aimed at.
        waitUntil(timeoutMillis = 10_000) { shown(6) }
        // The page jumped to sits 8 dp below the box's top, the same offset in every check.
        onNodeWithContentDescription("Page 6").assertTopPositionInRootIsEqualTo(8.dp)

        // 40 dp of track per page: dragging the thumb (at 206..246 dp on page 5) 2.5 pages down moves two pages on.
        onRoot().performTouchInput {
            // Ten moves of 10 dp make the 100 dp drag. The half page left over is dropped, ending
            // on index 7, shown as Page 8.
            down(Offset(390.dp.toPx(), 226.dp.toPx()))
            repeat(10) { moveBy(Offset(0f, 10.dp.toPx())) }
            up()
        }
        waitUntil(timeoutMillis = 10_000) { shown(8) }
        onNodeWithContentDescription("Page 8").assertTopPositionInRootIsEqualTo(8.dp)

        // Back to page index 1 (thumb at about 44..84 dp); a drag of 60 dp, 42 past the touch slop, steps one page from there.
        onRoot().performTouchInput { click(Offset(390.dp.toPx(), (4 + 0.15f * 400).dp.toPx())) }
        // Page 2 is index 1, so the thumb now sits at about 44..84 dp.
        waitUntil(timeoutMillis = 10_000) { shown(2) }
        onRoot().performTouchInput {
            // 64 dp presses the middle of that thumb, and six moves of 10 dp make the 60 dp drag.
            down(Offset(390.dp.toPx(), 64.dp.toPx()))
            repeat(6) { moveBy(Offset(0f, 10.dp.toPx())) }
            up()
        }
        waitUntil(timeoutMillis = 10_000) { shown(3) }
        // One page on from index 1 is index 2, shown as Page 3, again 8 dp from the top.
        onNodeWithContentDescription("Page 3").assertTopPositionInRootIsEqualTo(8.dp)
    }
}
