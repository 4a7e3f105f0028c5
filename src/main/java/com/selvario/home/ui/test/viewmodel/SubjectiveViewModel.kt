/*
 * Backs a subjective test screen. It decodes the test details from the navigation route, counts
 * down from the test duration, and loads one of three PDFs (question, answer or submitted) into a
 * single shared data slot. It also uploads an answer file and then refreshes the submission
 * status. `currentPdfJob` holds at most one PDF download, and starting a fetch for another type
 * cancels it. The status request launched at construction overwrites `answerPdfUrl` and
 * `submittedPdfUrl`, so `fetchAnswerPdf` and `fetchSubmittedPdf` only see server values once that
 * response has arrived. The question UI state is also used for status loading, upload results and
 * `showError`.
 */
package com.selvario.home.ui.test.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute

import com.selvario.common.handler.time.ITimer
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.home.SubjectiveTest
import com.selvario.home.repository.ContentRepository
import com.selvario.localstorage.SLocalStoreRepository
import com.selvario.models.auth.signup.SubjectiveTestUploadRequest
import com.selvario.models.content.TestInformationData
import com.selvario.network.apiresult.ResponseStatus

import io.github.vinceglb.filekit.PlatformFile
import io.github.vinceglb.filekit.readBytes

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

import kotlin.time.TimeSource

/**
 * The repository serves the PDFs, the submission status and the upload. PDF downloads run on
 * `ioDispatcher`, and `timer` drives the countdown shown through `currentTime` and `isFinished`.
 */
class SubjectiveViewModel(
    private val repository: ContentRepository,
    private val ioDispatcher: CoroutineDispatcher,
    private val timer: ITimer,
    private val localStoreRepository: SLocalStoreRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {
    val route = savedStateHandle.toRoute<SubjectiveTest>()
    val testInfo = route.testInformationData
    val testInformationData = Json.decodeFromString<TestInformationData>(testInfo)
    val testInformation = mutableStateOf(testInformationData, neverEqualPolicy())
    /**
     * Multiplies the duration string by 1000 before passing it to the timer; for example, "90"
     * becomes 90000. A null or empty duration leaves this null, and `startTimer` then does
     * nothing. A non-numeric string throws during construction.
     */
    private var _timerStartingValue: Long? =
        testInformationData.duration?.takeIf { it.isNotEmpty() }?.toLong()?.times(1000)
    private var isTimerStarted = false
    /**
     * Holds the last tick value divided by 1000. It is null before the first tick and again after
     * `stopTimer`.
     */
    private var _currentTime by mutableStateOf<Long?>(null)
    val currentTime: Long?
        get() = _currentTime

    /**
     * Set to true by the timer's finish callback and reset to false by `stopTimer`.
     */
    private var _isFinished by mutableStateOf(false)
    val isFinished: Boolean get() = _isFinished

    /**
     * Written by `setUploadedFiles` and also directly settable, since the setter is public.
     */
    var fileSelected by mutableStateOf<PlatformFile?>(null)

    // Internal state for storing PDF data and type
    private val _currentPdfData = MutableStateFlow<ByteArray?>(null)
    /**
     * A single slot for whichever PDF was fetched last. Loading another type overwrites it.
     */
    val currentPdfData: StateFlow<ByteArray?> = _currentPdfData.asStateFlow()

    /**
     * Records which type `_currentPdfData` belongs to, or is loading for. Each fetch function
     * compares it to decide between a cache hit, cancelling the running job, or skipping a
     * duplicate request.
     */
    private var _currentPdfType = MutableStateFlow<PdfType?>(null)
    val currentPdfType: StateFlow<PdfType?> = _currentPdfType.asStateFlow()

    // Container for a single job
    private var currentPdfJob: Job? = null

    // Rate limiting variables
    private val timeSource = TimeSource.Monotonic
    /**
     * Marked at construction, so a fetch that starts within 300 ms of creating the view model also
     * waits.
     */
    private var lastFetchMark = timeSource.markNow()
    /**
     * Compared in milliseconds against the time since the last fetch began. The delay applied when
     * a fetch comes too soon is a fixed 200 ms, not the remaining gap.
     */
    private val minFetchInterval = 300 // ms


    /**
     * Shared by the question PDF fetch, the status request, the upload and `showError`. A loading
     * or error value here can come from any of them.
     */
    internal val _commonQuestionUiState = MutableStateFlow(CommonUiState())
    val commonQuestionUiState: StateFlow<CommonUiState> = _commonQuestionUiState.asStateFlow()

    private val _commonAnswerUiState = MutableStateFlow(CommonUiState())
    val commonAnswerUiState: StateFlow<CommonUiState> = _commonAnswerUiState.asStateFlow()

    private val _commonSubmittedUiState = MutableStateFlow(CommonUiState())
    val commonSubmittedUiState: StateFlow<CommonUiState> = _commonSubmittedUiState.asStateFlow()

    // Full name from local storage
    val fullName = localStoreRepository.getData("name")
        .stateIn(viewModelScope, started = SharingStarted.Eagerly, initialValue = null)

    // Email from local storage
    val email = localStoreRepository.getData("email")
        .stateIn(viewModelScope, started = SharingStarted.Eagerly, initialValue = null)

    // Student ID from local storage
    val studentId = localStoreRepository.getData("studentId")
        .stateIn(viewModelScope, started = SharingStarted.Eagerly, initialValue = null)

    /**
     * Starts as false. Each status response overwrites it and may set it to null.
     */
    val shouldAllowResubmit = MutableStateFlow<Boolean?>(false)

    /**
     * The question URL is fixed. The answer and submitted URLs are overwritten by
     * `getSubmittedStatus`, but only when the response carries a non-empty value.
     */
    val questionPdfUrl = testInformationData.questionPdf
    var answerPdfUrl = testInformationData.answerPdf
    var submittedPdfUrl = testInformationData.submittedPdf

    /**
     * Requests the submission status as soon as the view model is created.
     */
    init {
        getSubmittedStatus()
    }

    /**
     * The flag prevents a second countdown from starting. With no duration the method returns
     * without setting the flag. `onFinished` clears the flag, so a finished countdown can be
     * started again. For example, a tick of 45000 shows as 45.
     */
    fun startTimer() {
        if (isTimerStarted) {
            println("Timer already started, skipping")
            return
        }
        println("Starting timer")
        if (_timerStartingValue != null) {
            isTimerStarted = true
            timer.startTimer(_timerStartingValue!!,
                1000,
                onTick = { _currentTime = it / 1000 },
                onFinished = {
                    _isFinished = true
                    isTimerStarted = false
                })
        }
    }

    /**
     * Resets the flag and the shown state, so a later startTimer call can run again from the full
     * duration.
     */
    // The screen left: no PDF keeps loading and the countdown stops.
    fun stopAll() {
        // Cancellation makes the fetch's catch block rethrow, so the cancelled fetch does not
        // change its UI state.
        currentPdfJob?.cancel()
        stopTimer()
    }

    fun setUploadedFiles(file: PlatformFile) {
        fileSelected = file
    }

    /**
     * Called by `stopAll` and `onCleared`. Clearing `_isFinished` means a countdown that had
     * already finished stops reporting itself as finished.
     */
    fun stopTimer() {
        timer.stopTimer()
        isTimerStarted = false
        _currentTime = null
        _isFinished = false
    }

    /**
     * Returns early when submitted data is already loaded and a URL exists. With no URL, it
     * cancels any running download and clears the slot. Otherwise it cancels a download of another
     * type, skips the call if a submitted download is already running, and then starts a new one.
     * For example, while an answer PDF is loading, this call cancels that job; the job then
     * reports inactive, so a new fetch starts.
     */
    fun fetchSubmittedPdf() {
        if (_currentPdfType.value == PdfType.SUBMITTED && _currentPdfData.value != null) {
            if (!submittedPdfUrl.isNullOrEmpty()) {
                _commonSubmittedUiState.update { it.copy(isLoading = false) } // Ensure loading is false
                return
            }
        }

        // Without a submitted PDF there is nothing to show, so clear any stale data
        if(submittedPdfUrl.isNullOrEmpty()) {
            currentPdfJob?.cancel()
            _commonSubmittedUiState.update {
                it.copy(
                    isLoading = false,

                )
            }
            _currentPdfData.value = null
            // Marking the slot as SUBMITTED with null data means the next call does not count as a
            // cache hit. Another type's fetch will then see a different current type.
            _currentPdfType.value = PdfType.SUBMITTED
            return
        }

        // Only a job belonging to another type is cancelled. A running job of the same type is
        // left alone for the check below.
        if (_currentPdfType.value != PdfType.SUBMITTED && _currentPdfType.value != null) {
            currentPdfJob?.cancel()
        }

        // If it's the same type that's already loading, returning
        if (currentPdfJob?.isActive == true && _currentPdfType.value == PdfType.SUBMITTED) {
            return
        }

        // Otherwise, initialize for new fetch
        _currentPdfData.value = null
        _currentPdfType.value = PdfType.SUBMITTED
        _commonSubmittedUiState.update { it.copy(isLoading = true) }

        currentPdfJob = viewModelScope.launch(ioDispatcher) {
            try {
                // Rate limiting check
                if (lastFetchMark.elapsedNow().inWholeMilliseconds < minFetchInterval) {
                    delay(200) // Wait a bit if calls are too frequent
                }
                lastFetchMark = timeSource.markNow()

                val pdfData = repository.fetchSecurePdf(submittedPdfUrl!!)
                _currentPdfData.value = pdfData
                // Copies the URL into the decoded test data, which is the same instance
                // `testInformation` holds. This write does not reassign the state, so it triggers
                // no update by itself.
                testInformationData.submittedPdf = submittedPdfUrl
                _commonSubmittedUiState.update { it.copy(isLoading = false) }
            } catch (e: Exception) {
                // Cancellation from `stopAll`, a type switch or `onCleared` propagates instead of
                // showing up as an error message.
                if (e is CancellationException) throw e
                e.printStackTrace() // Log the error
                _commonSubmittedUiState.update {
                    it.copy(
                        errorMessage = e.message,
                        isLoading = false
                    )
                }
                _currentPdfData.value = null
            }
        }
    }

    /**
     * Unlike the answer and submitted fetches, this has no empty-URL branch. A null URL throws
     * inside the try and ends up as an error message in the question UI state.
     */
    fun fetchQuestionPdf() {
        if (_currentPdfType.value == PdfType.QUESTION && _currentPdfData.value != null) {
            _commonQuestionUiState.update { it.copy(isLoading = false) } // Ensure loading is false
            return
        }

        if (_currentPdfType.value != PdfType.QUESTION && _currentPdfType.value != null) {
            currentPdfJob?.cancel()
        }

        // If it's the same type that's already loading, returning
        if (currentPdfJob?.isActive == true && _currentPdfType.value == PdfType.QUESTION) {
            return
        }

        _currentPdfData.value = null
        _currentPdfType.value = PdfType.QUESTION
        _commonQuestionUiState.update { it.copy(isLoading = true) }

        currentPdfJob = viewModelScope.launch(ioDispatcher) {
            try {
                if (lastFetchMark.elapsedNow().inWholeMilliseconds < minFetchInterval) {
                    delay(200)
                }
                lastFetchMark = timeSource.markNow()

                val pdfData = repository.fetchSecurePdf(questionPdfUrl!!)
                _currentPdfData.value = pdfData
                _commonQuestionUiState.update { it.copy(isLoading = false) }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                _commonQuestionUiState.update {
                    it.copy(
                        errorMessage = e.message,
                        isLoading = false
                    )
                }
                _currentPdfData.value = null
            }
        }
    }

    /**
     * Follows the same steps as `fetchSubmittedPdf`, applied to the answer URL and the answer UI
     * state.
     */
    fun fetchAnswerPdf() {
        if (_currentPdfType.value == PdfType.ANSWER && _currentPdfData.value != null) {
            if (!answerPdfUrl.isNullOrEmpty()) {
                _commonAnswerUiState.update { it.copy(isLoading = false) } // Ensure loading is false
                return
            }
        }

        // Without an answer PDF there is nothing to show, so clear any stale data
        if(answerPdfUrl.isNullOrEmpty()) {
            // Stops any download of another type, so its data cannot land in the slot after it has
            // been cleared.
            currentPdfJob?.cancel()
            _commonAnswerUiState.update {
                it.copy(
                    isLoading = false,

                )
            }
            _currentPdfData.value = null
            _currentPdfType.value = PdfType.ANSWER
            return
        }

        if (_currentPdfType.value != PdfType.ANSWER && _currentPdfType.value != null) {
            currentPdfJob?.cancel()
        }

        if (currentPdfJob?.isActive == true && _currentPdfType.value == PdfType.ANSWER) {
            return
        }

        _currentPdfData.value = null
        _currentPdfType.value = PdfType.ANSWER
        _commonAnswerUiState.update { it.copy(isLoading = true) }

        currentPdfJob = viewModelScope.launch(ioDispatcher) {
            try {
                if (lastFetchMark.elapsedNow().inWholeMilliseconds < minFetchInterval) {
                    delay(200)
                }
                lastFetchMark = timeSource.markNow()

                val pdfData = repository.fetchSecurePdf(answerPdfUrl!!)
                _currentPdfData.value = pdfData
                _commonAnswerUiState.update { it.copy(isLoading = false) }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                _commonAnswerUiState.update {
                    it.copy(
                        errorMessage = e.message,
                        isLoading = false
                    )
                }
                _currentPdfData.value = null
            }
        }
    }



    // Function to clear the error message after it has been shown
    fun clearError() {
        // Clears the error in all three UI states, whichever one produced it.
        _commonQuestionUiState.update { it.copy(errorMessage = null) }
        _commonSubmittedUiState.update { it.copy(errorMessage = null) }
        _commonAnswerUiState.update { it.copy(errorMessage = null) }
    }

    /**
     * Writes only to the question UI state, the same channel the status and upload errors use.
     */
    fun showError(message: String) {
        _commonQuestionUiState.update { it.copy(errorMessage = message) }
    }

    /**
     * Each call launches a new collector on the main scope. On success it changes the shared test
     * data in place and then reassigns it to notify observers. Answer and submitted URLs are only
     * replaced by non-empty values, though the test data itself takes the response values even
     * when null.
     */
    fun getSubmittedStatus(){
        viewModelScope.launch {
            repository.getSubjectiveStatus(testInformationData.testId).collect{response->
                when (response){
                        is ResponseStatus.Loading -> {
                            _commonQuestionUiState.update {
                                it.copy(
                                    isLoading = true
                                )
                            }
                        }

                        is ResponseStatus.Error -> {
                            _commonQuestionUiState.update {
                                it.copy(
                                    isLoading = false,
                                    errorMessage = response.errorMessage
                                )
                            }
                        }
                        is ResponseStatus.Success -> {
                            // These writes go to the same object as `testInformationData`, so the
                            // fetch functions and the upload see the new values.
                            testInformation.value.submissionStatus = response.data?.data?.submissionStatus
                            testInformation.value.answerPdf = response.data?.data?.exist?.answerPdf
                            testInformation.value.submittedPdf = response.data?.data?.exist?.submittedPdf
                            shouldAllowResubmit.value = response.data?.data?.shouldAllowResubmit
                            testInformation.value.testMarks = response.data?.data?.exist?.obtainMarks
                            testInformation.value = testInformation.value
                            if(!response.data?.data?.exist?.submittedPdf.isNullOrEmpty()) {
                                submittedPdfUrl = response.data?.data?.exist?.submittedPdf
                            }
                            if(!response.data?.data?.exist?.answerPdf.isNullOrEmpty()) {
                                answerPdfUrl = response.data?.data?.exist?.answerPdf
                            }
                            _commonQuestionUiState.update {
                                it.copy(
                                    isLoading = false
                                )
                            }

                        }

                }
            }
        }
    }
    /**
     * Reads the whole file into memory before sending. On success the server message is placed in
     * `errorMessage`, so it appears through the error channel. The status is then marked "pending"
     * locally and refreshed from the server.
     */
    fun uploadPaper(file: PlatformFile){
        viewModelScope.launch {
            val request = SubjectiveTestUploadRequest(testInformationData.testId, file.readBytes())
            repository.uploadSubjectiveTest(request).collect{response->
                when (response){
                    is ResponseStatus.Loading -> {
                        _commonQuestionUiState.update {
                            it.copy(
                                isLoading = true
                            )
                        }
                    }

                    is ResponseStatus.Error -> {
                        _commonQuestionUiState.update {
                            it.copy(
                                isLoading = false,
                                errorMessage = response.errorMessage
                            )
                        }
                    }
                    is ResponseStatus.Success -> {
                        _commonQuestionUiState.update {
                            it.copy(
                                isLoading = false,
                                errorMessage = response.data?.message
                            )
                        }
                        testInformation.value.submissionStatus = "pending"
                        testInformation.value = testInformation.value
                        // Starts another status collector, which replaces the local "pending"
                        // value once the server responds.
                        getSubmittedStatus()


                    }

                }
            }

        }
    }


    /**
     * Cancels the PDF download, empties the PDF slot and stops the countdown before handing off to
     * the base class.
     */
    override fun onCleared() {
        currentPdfJob.apply {
            this?.cancel()
        }
        _currentPdfData.value = null
        _currentPdfType.value = null
        stopTimer()
        super.onCleared()
    }

    // Enum to identify which PDF type is currently loaded/loading
    enum class PdfType {
        /**
         * Each value matches one fetch function and one of the three UI states.
         */
        QUESTION, SUBMITTED, ANSWER
    }

}
