/*
 * PDFViewModel takes a pdfName and a pdfUrl, fetches the bytes from the server and loads the
 * student's name. The first test renders the fetched bytes with PdfState, then downloads them into
 * FileKit's files directory as pdfName plus ".pdf" and compares the saved bytes. The second test
 * shows that a broken address sets an error, leaves no data, and makes a download request do
 * nothing.
 */
package com.selvario.home.ui.pdf.viewmodel

import com.selvario.common.handler.pdfrender.PdfState
import com.selvario.StandInApp
import com.selvario.StandInApp.await
import io.github.vinceglb.filekit.FileKit
import io.github.vinceglb.filekit.div
import io.github.vinceglb.filekit.filesDir
import io.github.vinceglb.filekit.path
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertNull

/** The PDF route's reader against the notes the stand-in serves. */
class PDFViewModelTest {
    init {
        StandInApp.register("Hari Lama").also { StandInApp.signIn(it) }
        // FileKit must be initialised before filesDir is read.
        FileKit.init("talmevik-test")
    }

    private fun open(url: String): PDFViewModel =
        StandInApp.viewModelWith("pdfName" to "Rights summary Note", "pdfUrl" to "${StandInApp.server.base}$url")

    @Test
    fun aNoteIsFetchedRenderedWithTheStudentsNameAndSavedToTheAppsFiles() {
        val vm = open("pdf/note/note-rights-1.pdf")
        await("pdfData") { vm.pdfData.value != null && vm.fullName.value != null }
        assertFalse(vm.commonUiState.value.isUiLoading)
        assertEquals("Hari Lama", vm.fullName.value)

        val pages = PdfState()
        // load and renderPageLowQuality are suspending, so each runs under runBlocking.
        runBlocking { pages.load(vm.pdfData.value!!) }
        assertEquals(1, pages.totalPages)
        val page = assertNotNull(runBlocking { pages.renderPageLowQuality(0) })
        // An A4 page at 72 dpi.
        assertEquals(595 to 841, page.width to page.height)

        assertFalse(vm.isDownloaded.value)
        vm.downloadPDf()
        await("isDownloaded") { vm.isDownloaded.value && !vm.commonUiState.value.isFileDownloading }
        // The saved file is named after pdfName, with ".pdf" added.
        val saved = File((FileKit.filesDir / "Rights summary Note.pdf").path)
        assertContentEquals(vm.pdfData.value, saved.readBytes())
        // The file is deleted so it does not stay behind in the files directory.
        saved.delete()
    }

    @Test
    fun aBrokenAddressShowsTheErrorAndNothingToSave() {
        val vm = open("pdf/note/no-such-note.pdf")
        await("error") { vm.commonUiState.value.error != null }
        assertNull(vm.pdfData.value)
        assertFalse(vm.commonUiState.value.isUiLoading)
        vm.downloadPDf()
        // With no data to save, the download never starts, so the downloading flag stays false.
        assertFalse(vm.commonUiState.value.isFileDownloading)
    }
}
