/*
 * Runs a timed live test screen: it decodes the test's details from the navigation route, loads
 * the questions once at construction, tracks which question is shown, watched and answered, and
 * sends the answers for scoring. A successful load stores the question bundles, builds a matching
 * sheet of per-question flags and, when a duration is set, starts the countdown. Each answer edit
 * puts a copied question into a new list, so observers of the bundle state see a fresh value.
 * Scoring runs on request or when the timer runs out. A successful score stops the timer and emits
 * a navigate-up event.
 */
package com.selvario.home.ui.test.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.toRoute

import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.common.handler.time.ITimer
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.home.LiveChapterTest
import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.test.data.QuestionNumberModel
import com.selvario.models.QuestionType
import com.selvario.models.getQuestionType
import com.selvario.models.content.Question
import com.selvario.models.content.Solution
import com.selvario.models.content.StudyQuestionListResponse
import com.selvario.models.content.StudyScoreRequest
import com.selvario.models.content.TestInformationData
import com.selvario.network.apiresult.ResponseStatus

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * Screen values live in Compose state fields that composables read directly. Loading and error
 * status go through a StateFlow, and one-off navigation goes through a SharedFlow.
 */
open class DynamicLiveTestViewModel(
    private val repository: ContentRepository,
    private val timer: ITimer,
    handle: SavedStateHandle
) : ViewModel() {

    val route: LiveChapterTest = handle.toRoute()
    val testInfo: String = route.testInformationData
    /**
     * Decoding throws if the route string is not valid JSON for TestInformationData, which makes
     * construction fail.
     */
    val testInformationData = Json.decodeFromString<TestInformationData>(testInfo)

    /**
     * Turns the duration string into milliseconds for the timer, e.g. "90" becomes 90000. A null
     * or empty duration leaves this null, so no timer runs, and a non-numeric string makes toLong
     * throw.
     */
    private var _timerStartingValue: Long? = testInformationData.duration
        ?.takeIf { it.isNotEmpty() }
        ?.toLong()
        ?.times(1000)

    private var isTimerStarted = false

    /**
     * Whole seconds left, written by each tick. It is null before the first tick and after
     * stopTimer.
     */
    var currentTime by mutableStateOf<Long?>(null)
        private set
    /**
     * Only the timer's finish callback sets this to true.
     */
    var isFinished by mutableStateOf(false)
        private set
    var showConfirmDialogue = mutableStateOf(false)
    var showFutureResultDialogue = mutableStateOf(false)

    /**
     * Comes from the test details, not from the size of the loaded list. It bounds navigation and
     * sets how many sheet entries are built.
     */
    var totalQuestions: Int = testInformationData.numberOfQuestions

    /**
     * Zero-based index of the question on screen.
     */
    var currentQuestionNumber = mutableStateOf(0)
    var questionGiven = mutableStateOf(0)
    /**
     * Starts at 1 because loading flags sheet entry 0 as watched without counting it.
     */
    var questionWatched = mutableStateOf(1)

    /**
     * Stays null until a successful response carries data.
     */
    private val _chapterTestQuestionsBundle = mutableStateOf<List<StudyQuestionListResponse>?>(null)
    /**
     * Returns the backing MutableState itself, so holders of this property can also write to it.
     */
    val chapterTestQuestionsBundle: MutableState<List<StudyQuestionListResponse>?>
        get() = _chapterTestQuestionsBundle

    /**
     * The watched and given flags are set on these entries in place; a new list is not assigned.
     */
    var listOfQuestionsForSheet = mutableStateOf<List<QuestionNumberModel>>(emptyList())

    private val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState = _commonUiState.asStateFlow()

    /**
     * Created with no replay or buffer, so an event emitted while nothing collects is dropped.
     */
    private val _commonNavigationEvent = MutableSharedFlow<CommonNavigationEvent>()
    val responseEvent = _commonNavigationEvent.asSharedFlow()

    // A one-question test starts on its last question.
    val isNext = mutableStateOf(totalQuestions > 1)
    val isPrevious = mutableStateOf(false)

    init {
        // Shows loading before the request starts, because the repository flow may not emit
        // Loading first.
        _commonUiState.update { it.copy(isLoading = true) }
        getChapterQuestionsList()
    }

    private fun getChapterQuestionsList() {
        viewModelScope.launch {
            // Every emission is handled, so a later Success runs the whole success branch again,
            // including the timer restart.
            repository.getChapterQuestionsList(testInformationData.testId).collect { response ->
                when (response) {
                    is ResponseStatus.Error -> {
                        _commonUiState.update {
                            it.copy(isLoading = false, errorMessage = response.errorMessage)
                        }
                    }

                    is ResponseStatus.Loading -> {
                        _commonUiState.update { it.copy(isLoading = true) }
                    }

                    is ResponseStatus.Success -> {
                        if(testInformationData.duration.isNullOrEmpty().not()) {
                            resetTimerAndStart()
                        }
                        // If the response holds no data, the bundle stays as it was, but loading
                        // is still cleared below.
                        response.data?.data?.let { it ->
                            it.forEach {
                                // Rebuilds the drop zones from a saved answer, e.g. "a|||b" gives
                                // ["a", "b"]. With no saved answer the list is empty. The question
                                // object is changed in place before it is stored.
                                it.question?.dropZoneAnswers =
                                    it.question?.userAnswer?.split("|||")?.toMutableList()
                                        ?: mutableListOf()
                            }
                            _chapterTestQuestionsBundle.value = it
                            // With totalQuestions 5, this builds entries numbered 0 to 4, all
                            // unflagged.
                            listOfQuestionsForSheet.value = List(totalQuestions) { index ->
                                QuestionNumberModel(itemNumber = index)
                            }
                            listOfQuestionsForSheet.value.firstOrNull()?.isWatched = true
                        }
                        _commonUiState.update { it.copy(isLoading = false) }
                    }
                }
            }
        }
    }

    /**
     * Stops at the last index, e.g. with 5 questions, index 4 does not move.
     */
    fun nextQuestion() {
        if (currentQuestionNumber.value < totalQuestions - 1) {
            currentQuestionNumber.value += 1
            markQuestionAsWatched(currentQuestionNumber.value)
            calculateNavigationButtons()
        }
    }

    fun previousQuestion() {
        if (currentQuestionNumber.value > 0) {
            currentQuestionNumber.value -= 1
            markQuestionAsWatched(currentQuestionNumber.value)
            calculateNavigationButtons()
        }
    }

    /**
     * Marks the target as watched before moving to it, then sets the buttons from the new index.
     */
    fun getSpecificQuestion(index: Int) {
        markQuestionAsWatched(index)
        currentQuestionNumber.value = index
        calculateNavigationButtons()
    }

    /**
     * Counts each entry once. An index outside the sheet, or an entry already watched, leaves the
     * count unchanged.
     */
    private fun markQuestionAsWatched(index: Int) {
        if (index in 0 until listOfQuestionsForSheet.value.size &&
            !listOfQuestionsForSheet.value[index].isWatched
        ) {
            listOfQuestionsForSheet.value[index].isWatched = true
            questionWatched.value += 1
        }
    }

    /**
     * With 3 questions at index 2, Previous is enabled and Next is disabled. At index 0, only Next
     * is enabled.
     */
    private fun calculateNavigationButtons() {
        isPrevious.value = currentQuestionNumber.value > 0
        isNext.value = currentQuestionNumber.value < totalQuestions - 1
    }


    /**
     * answerData must match the question type: a String for standard, text, drag-and-drop and
     * sheet answers, and a List of String for multiple-answer and fill-blank answers.
     */
    fun updateAnswer(
        questionIndex: Int,
        answerData: Any
    ) {
        viewModelScope.launch {
            // Nothing happens while no bundle list is loaded. A bundle with no question returns
            // without any change.
            _chapterTestQuestionsBundle.value?.let { bundles ->
                val mutableBundles = bundles.toMutableList()
                val currentBundle = mutableBundles[questionIndex]
                val currentQuestion = currentBundle.question ?: return@launch

                // Types not listed below keep the question unchanged, but the index is still
                // marked as given.
                val updatedQuestion = when (getQuestionType(currentQuestion.type)) {
                    QuestionType.STANDARD -> {
                        val selectedOptionId = answerData as String
                        updateStandardAnswer(currentQuestion, selectedOptionId)
                    }

                    QuestionType.MULTIPLE_ANSWER -> {
                        val selectedIds = answerData as List<String>
                        updateMultipleAnswer(currentQuestion, selectedIds)
                    }

                    QuestionType.FILL_BLANK -> {
                        val answers = answerData as List<String>
                        updateFillBlankAnswer(currentQuestion, answers)
                    }

                    QuestionType.QUESTION_TEXT -> {
                        val htmlText = answerData as String
                        updateTextAnswer(currentQuestion, htmlText)
                    }

                    QuestionType.DRAG_AND_DROP -> {
                        val answerString = answerData as String
                        updateDragDropAnswer(currentQuestion, answerString)
                    }

                    QuestionType.EXCEL_SHEET -> {
                        val answer = answerData as String
                        currentQuestion.copy(
                            userAnswer = answer,
                            selected = answer.isNotBlank()
                        )
                    }

                    else -> currentQuestion
                }

                // Update bundle with modified question
                mutableBundles[questionIndex] =
                    currentBundle.copy(question = updatedQuestion)

                // Update state
                _chapterTestQuestionsBundle.value = mutableBundles

                // Mark as attempted
                markQuestionAsGiven(questionIndex)

                // Clears any loading flag still left on.
                _commonUiState.update { it.copy(isLoading = false) }
            }
        }
    }

    /**
     * Only the chosen option gets its id and isSelected true. Every other option gets an empty id
     * and false.
     */
    private fun updateStandardAnswer(
        question: Question,
        selectedOptionId: String
    ): Question {
        return question.copy(
            userAnswer = selectedOptionId,
            selected = true,
            options = question.options?.map { option ->
                option.copy(
                    userSelectedId = if (option.id == selectedOptionId) selectedOptionId else "",
                    isSelected = option.id == selectedOptionId
                )
            }
        )
    }

    private fun updateMultipleAnswer(
        question: Question,
        selectedIds: List<String>
    ): Question {
        // With maxSelections 2 and ["a", "b", "c"], the answer becomes "a,b" and the question
        // counts as selected. A null limit keeps every id.
        val maxAllowed = question.maxSelections ?: Int.MAX_VALUE
        val limitedSelection =
            if (selectedIds.size > maxAllowed) selectedIds.take(maxAllowed) else selectedIds

        return question.copy(
            userAnswer = limitedSelection.joinToString(","),
            selected = limitedSelection.isNotEmpty(),
            options = question.options?.map { option ->
                option.copy(
                    userSelectedId = if (limitedSelection.contains(option.id)) option.id else "",
                    isSelected = limitedSelection.contains(option.id)
                )
            },
            selectedOptionIds = limitedSelection
        )
    }

    private fun updateDragDropAnswer(
        question: Question,
        answerString: String
    ): Question {
        // Counts as answered if any zone is filled, e.g. "x|||" splits to ["x", ""] and is
        // selected, while "" splits to [""] and is not.
        val answers = answerString.split("|||")
        return question.copy(
            userAnswer = answerString,
            selected = answers.any { it.isNotBlank() },
            dropZoneAnswers = answers.toMutableList()
        )
    }

    /**
     * Joins the blanks with "|||", e.g. ["4", "", "7"] gives "4||||||7", which buildSolutionList
     * splits back into three parts.
     */
    private fun updateFillBlankAnswer(
        question: Question,
        answers: List<String>
    ): Question {
        return question.copy(
            userAnswer = answers.joinToString("|||"),
            selected = answers.any { it.isNotBlank() },
            fillBlankAnswers = answers
        )
    }

    private fun updateTextAnswer(
        question: Question,
        htmlText: String
    ): Question {
        return question.copy(
            userAnswer = htmlText,
            selected = htmlText.isNotBlank(),
            textAnswerHtml = htmlText
        )
    }

    /**
     * Counts each entry once, in the same way markQuestionAsWatched does.
     */
    private fun markQuestionAsGiven(index: Int) {
        if (
            index in 0 until listOfQuestionsForSheet.value.size
            && !listOfQuestionsForSheet.value[index].isGiven
        ) {
            listOfQuestionsForSheet.value[index].isGiven = true
            questionGiven.value += 1
        }
    }

    /**
     * Only Success stops the timer. After an Error the countdown keeps running and the error is
     * shown.
     */
    fun getTestScore() {
        viewModelScope.launch {
            _commonUiState.update {
                it.copy(isLoading = true)
            }
            // The solution list is built at this moment, from whatever answers the bundle holds.
            val request = StudyScoreRequest(
                itemId = testInformationData.testId,
                isTest = "1",
                takeTestMinutes = 0,
                saveResponseOnline = true,
                uploadTestActivity = true,
                solutionList = buildSolutionList(),
                isMCMRestriction = testInformationData.topicId
            )
            repository.getStudyScore(request).collect { response ->
                when (response) {
                    is ResponseStatus.Error -> {
                        _commonUiState.update {
                            it.copy(
                                isLoading = false,
                                errorMessage = response.errorMessage
                            )
                        }
                    }

                    is ResponseStatus.Loading -> {
                        _commonUiState.update { it.copy(isLoading = true) }
                    }

                    is ResponseStatus.Success -> {
                        stopTimer()
                        showConfirmDialogue.value = false
                        // Closes the dialogue before leaving the screen. The emit suspends until
                        // current collectors take the event.
                        _commonNavigationEvent.emit(CommonNavigationEvent.NavigateUp)
                    }
                }
            }
        }
    }


    /**
     * Bundles without a question are skipped. A null bundle list sends an empty solution list. A
     * null answer, or one whose parts split at "|||" are all blank, is reported as left.
     */
    private fun buildSolutionList() =
        _chapterTestQuestionsBundle.value?.mapNotNull { bundle ->
            val question = bundle.question ?: return@mapNotNull null
            // A missing bundle id or correct answer is sent as an empty string. Skip is true for "
            // ||| " because both parts are blank.
            Solution(
                question = bundle.id ?: "",
                userAnswer = question.userAnswer,
                correctAnswer = question.answer ?: "",
                skip = question.userAnswer?.split("|||")?.all { it.isBlank() } ?: true,
                bookmark = bundle.bookmark,
                timeTaken = question.questionTime,
                isAutoGrading = question.isAutoGrading,
                type = question.type
            )
        } ?: emptyList()

    /**
     * Called on each successful load, so a repeated Success restarts the countdown from the full
     * duration.
     */
    internal fun resetTimerAndStart() {
        resetValues()
        startTimer()
    }

    /**
     * Clears the last countdown's display and finished flag before a new start.
     */
    private fun resetValues() {
        isTimerStarted = false
        currentTime = null
        isFinished = false
    }

    private fun startTimer() {
        // Without a usable duration, nothing starts and currentTime stays null.
        _timerStartingValue?.let { startingValue ->
            timer.startTimer(
                timerStartingValue = startingValue,
                intervalValue = 1000L,
                onTick = { millisUntilFinished ->
                    currentTime = millisUntilFinished / 1000
                },
                // Time-up submits the answers once, from here rather than from the screen.
                onFinished = {
                    isFinished = true
                    getTestScore()
                }
            )
        }
    }

    /**
     * Clears the shown time together with stopping, so the display goes blank.
     */
    internal fun stopTimer() {
        timer.stopTimer()
        currentTime = null
    }


    /**
     * Sets only the message and leaves the loading flag as it is.
     */
    fun showError(error: String) {
        _commonUiState.update {
            it.copy(errorMessage = error)
        }
    }

    fun clearError() {
        _commonUiState.update {
            it.copy(errorMessage = null)
        }
    }

    /**
     * Stops the countdown so its callbacks do not update state or submit scores after the
     * ViewModel is cleared.
     */
    override fun onCleared() {
        stopTimer()
    }
}
