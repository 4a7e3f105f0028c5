/*
 * Backs the PDF reader for one PDF route. On creation it fetches the file's bytes once on the I/O
 * dispatcher and keeps them in pdfData. A save writes those same bytes, so saving never fetches
 * again. The student's name, email, phone number and student id are read from local storage as
 * eagerly started state flows, each null until its first value arrives. isLoading covers only the
 * fetch and isFileDownloading only the save; a failure in either puts its message, or a fixed
 * fallback, in commonUiState.
 */
package com.selvario.home.ui.pdf.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.home.PDF
import com.selvario.home.repository.ContentRepository
import com.selvario.localstorage.SLocalStoreRepository
import io.github.vinceglb.filekit.FileKit
import io.github.vinceglb.filekit.createDirectories
import io.github.vinceglb.filekit.div
import io.github.vinceglb.filekit.filesDir
import io.github.vinceglb.filekit.write
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The PDF reader of the PDF(pdfName, pdfUrl) route: fetches the PDF once, gives the student's
 * details for the watermark, and saves the PDF into the app's files folder on request.
 */
class PDFViewModel(
    private val repository: ContentRepository,
    private val ioDispatcher: CoroutineDispatcher,
    localStoreRepository: SLocalStoreRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    private val route = savedStateHandle.toRoute<PDF>()
    val pdfName = route.pdfName
    val pdfUrl = route.pdfUrl

    /**
     * Eagerly starts collecting at creation, in viewModelScope, so the values can be ready before
     * the page draws; collection stops when the view model is cleared.
     */
    val fullName = localStoreRepository.getData("name").stateIn(viewModelScope, SharingStarted.Eagerly, null)
    val email = localStoreRepository.getData("email").stateIn(viewModelScope, SharingStarted.Eagerly, null)
    val phoneNumber = localStoreRepository.getData("phoneNumber").stateIn(viewModelScope, SharingStarted.Eagerly, null)
    val studentId = localStoreRepository.getData("studentId").stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Null while fetching and after a failed fetch; downloadPDf does nothing while it is null.
     */
    private val _pdfData = MutableStateFlow<ByteArray?>(null)
    val pdfData = _pdfData.asStateFlow()

    private val _commonUiState = MutableStateFlow(CommonUiState(isLoading = true))
    val commonUiState = _commonUiState.asStateFlow()

    private val _isDownloaded = mutableStateOf(false)
    val isDownloaded: State<Boolean> = _isDownloaded

    init {
        viewModelScope.launch(ioDispatcher) {
            // A bad address or a refused fetch leaves no PDF and shows the failure.
            runCatching { repository.fetchSecurePdf(pdfUrl) }
                .onSuccess { _pdfData.value = it }
                .onFailure { e -> _commonUiState.update { it.copy(errorMessage = e.message ?: "Could not open the PDF.") } }
            // Cleared after success or failure, so the screen shows either the PDF or the error.
            _commonUiState.update { it.copy(isLoading = false) }
        }
    }

    fun downloadPDf() {
        // Returns at once when no bytes are held, with no message and no change of state.
        val bytes = _pdfData.value ?: return
        viewModelScope.launch(ioDispatcher) {
            // Set inside the coroutine, so it turns on only once the dispatcher runs the job.
            _commonUiState.update { it.copy(isFileDownloading = true) }
            runCatching {
                // Creates the files folder first if it is missing; the file is named pdfName with
                // ".pdf" added.
                FileKit.filesDir.createDirectories()
                (FileKit.filesDir / "$pdfName.pdf").write(bytes)
            }
                .onSuccess { _isDownloaded.value = true }
                .onFailure { e -> _commonUiState.update { it.copy(errorMessage = e.message ?: "Could not save the PDF.") } }
            // Ends the saving flag whatever the outcome; isDownloaded stays true after a later
            // failed save.
            _commonUiState.update { it.copy(isFileDownloading = false) }
        }
    }

    fun clearError() {
        _commonUiState.update { it.copy(errorMessage = null) }
    }
}
