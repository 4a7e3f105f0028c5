/*
 * Drives a subjective test through SubjectiveViewModel from start to finish. The view model is
 * built from a SubjectiveTest route that carries JSON-encoded TestInformationData, and its PDF
 * methods fill currentPdfData and currentPdfType. Those calls complete asynchronously, so the test
 * polls them with await. The order matters: uploadPaper must finish, setting submittedPdfUrl and a
 * pending status, before fetchSubmittedPdf has an address to load.
 */
package com.selvario.home.ui.test.viewmodel

import com.selvario.StandInApp
import com.selvario.StandInApp.await
import com.selvario.StandInApp.viewModel
import com.selvario.home.SubjectiveTest
import com.selvario.home.ui.test.data.TestType
import com.selvario.models.content.TestInformationData
import io.github.vinceglb.filekit.PlatformFile
import java.io.File
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlinx.serialization.json.Json

class SubjectiveViewModelTest {
    @Test
    fun `the question paper loads, the answer PDF uploads and the test waits for marking`() {
        StandInApp.signIn()
        // questionPdf is built from StandInApp.server.base, so fetchQuestionPdf downloads from the
        // server this run started.
        val info = TestInformationData(0, true, true, "3600", "topic", "test-essay", false, "study", "", null, null, "test-essay", null,
            TestType.SUBJECTIVE, questionPdf = "${StandInApp.server.base}pdf/test/test-essay.pdf")
        val vm = viewModel<SubjectiveViewModel>(SubjectiveTest(Json.encodeToString(info)))
        await("status") { !vm.commonQuestionUiState.value.isLoading }
        // A fresh test has no submissionStatus; the upload later sets it to pending.
        assertNull(vm.testInformation.value.submissionStatus)

        vm.fetchQuestionPdf()
        await("question paper") { vm.currentPdfData.value != null }
        // Only the first four bytes are compared, enough to recognise a PDF header without
        // depending on the file's size.
        assertEquals("%PDF" to SubjectiveViewModel.PdfType.QUESTION, String(vm.currentPdfData.value!!, 0, 4) to vm.currentPdfType.value)

        val answer = File.createTempFile("answer", ".pdf").apply { writeBytes("%PDF-1.4\n% my answers\n%%EOF\n".toByteArray()) }
        vm.uploadPaper(PlatformFile(answer))
        await("marking") { vm.testInformation.value.submissionStatus == "pending" && vm.submittedPdfUrl != null }
        assertEquals("Your answer is submitted. We are checking your paper.", vm.commonQuestionUiState.value.errorMessage)

        vm.fetchSubmittedPdf()
        await("submitted paper") { vm.currentPdfType.value == SubjectiveViewModel.PdfType.SUBMITTED && vm.currentPdfData.value != null }
        assertContentEquals(answer.readBytes(), vm.currentPdfData.value)
        vm.fetchAnswerPdf()
        // currentPdfData held the submitted paper just before and is checked with no await, so
        // this null shows fetchAnswerPdf clears it at once while the status is pending.
        assertNull(vm.currentPdfData.value, "no checked paper while marking is pending")
    }
}
