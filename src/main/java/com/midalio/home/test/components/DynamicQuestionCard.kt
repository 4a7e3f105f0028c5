/*
 * Renders one study question with the answer input that fits its type, and forwards every answer
 * change through one untyped callback. DynamicQuestionCard resolves the type, draws the header and
 * an optional divider, then hands off to one handler per type. The standard and multiple-answer
 * handlers keep no selection of their own: they draw what the caller passes in and report the new
 * value, so the caller must pass that value back for the screen to change. The fill-blank and
 * rich-text handlers keep local editing state, seeded from their inputs, and report answers from
 * that state.
 */
package com.midalio.home.test.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.*
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.mohamedrejeb.richeditor.model.rememberRichTextState
import com.mohamedrejeb.richeditor.ui.material3.RichTextEditor
import com.mohamedrejeb.richeditor.ui.material3.RichText
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.question.SOptionHandlerLive
import com.selvario.components.text.SRichText
import com.selvario.models.QuestionType
import com.selvario.models.getQuestionType
import com.selvario.models.content.Option
import com.selvario.models.content.StudyQuestionListResponse

/**
 * Each type branch wraps its handler's result in onAnswerUpdated, so the value's runtime type
 * depends on the branch: a String id, a list of ids, a list of blank answers, HTML, or whatever
 * the drag-drop and sheet handlers emit.
 */
@Composable
fun DynamicQuestionCard(
    index: Int,
    studyQuestion: StudyQuestionListResponse,
    shouldRemember: Boolean,
    goExplanationScreen: (String, String) -> Unit,
    goFullScreenPhoto: (String) -> Unit,
    onAnswerUpdated: (Any) -> Unit,
    dragDropState: DragDropState? = null
) {
    // A response without a question draws nothing at all, not even the header.
    val question = studyQuestion.question ?: return
    val type = getQuestionType(question.type)

    Column {
        QuestionHeader(type, question, goFullScreenPhoto)

        // Fill-blank and drag-drop questions go straight from the header to their input, without
        // the spaced divider the other types get.
        if (type != QuestionType.FILL_BLANK && type != QuestionType.DRAG_AND_DROP) {
            Spacer(Modifier.height(32.dp))
            HorizontalDivider(Modifier.alpha(0.1f), color = Color(0xFF1B243B))
            Spacer(Modifier.height(32.dp))
        }

        when (type) {
            QuestionType.STANDARD -> {
                // The option stays selectable until an answer is both remembered and recorded:
                // with shouldRemember true and selected true the third argument is false, which
                // locks the choice.
                StandardAnswerHandler(
                    question.options ?: emptyList(),
                    question.userAnswer,
                    !shouldRemember || !question.selected
                ) { onAnswerUpdated(it) }
            }
            QuestionType.MULTIPLE_ANSWER -> {
                // Multiple-answer selection is always enabled here, with no check of
                // shouldRemember or selected.
                MultipleAnswerHandler(
                    question.options ?: emptyList(),
                    question.selectedOptionIds,
                    question.maxSelections,
                    true
                ) { onAnswerUpdated(it) }
            }
            QuestionType.FILL_BLANK -> {
                FillBlankHandler(
                    questionText = question.question ?: "",
                    answers = question.fillBlankAnswers,
                    isSelectable = true
                ) { onAnswerUpdated(it) }
            }
            QuestionType.DRAG_AND_DROP -> {
                // An injected state wins over a fresh one. The zone count is one less than the
                // pieces left by splitting on "[DROP]", so "a [DROP] b [DROP] c" gives 3 pieces
                // and 2 zones, and a null question text gives 0.
                val state = dragDropState ?: rememberDragDropState(
                    dropZoneCount = question.question?.split("[DROP]")?.size?.minus(1) ?: 0,
                    initialAnswers = question.dropZoneAnswers
                )
                // The options panel sits under the sentence; the ghost chip follows the pointer in this box's
                // coordinates, so its window position is the grab offset.
                var origin by remember { mutableStateOf(Offset.Zero) }
                // The origin is read again on each layout pass, so it follows the box if it
                // scrolls or moves.
                Box(Modifier.onGloballyPositioned { origin = it.positionInWindow() }) {
                    Column {
                        DragDropQuestionBody(
                            questionText = question.question ?: "",
                            options = question.dragOptions ?: emptyList(),
                            state = state,
                            isEditable = true
                        ) { onAnswerUpdated(it) }
                        Spacer(Modifier.height(16.dp))
                        DragDropOptionsPanel(
                            options = question.dragOptions ?: emptyList(),
                            state = state,
                            isEditable = true,
                            onAnswersChanged = { onAnswerUpdated(it) },
                            modifier = Modifier.heightIn(max = 240.dp),
                            showLabel = true
                        )
                    }
                    // Drawn as the Box's last child, so the ghost chip paints above both the
                    // sentence and the options panel.
                    DragDropGhostChip(state, origin)
                }
            }
            QuestionType.QUESTION_TEXT -> {
                // An empty HTML answer falls back to userAnswer, and then to an empty string.
                TextAnswerHandler(
                    initialHtml = question.textAnswerHtml.ifEmpty { question.userAnswer ?: "" },
                    isEditable = true
                ) { onAnswerUpdated(it) }
            }
            QuestionType.EXCEL_SHEET -> {
                ExcelSheetHandler(
                    domain = question.domain ?: "https://sheets.vendor.example",
                    existingSheetId = question.userAnswer?.takeIf { it.isNotBlank() },
                    onAnswerUpdated = { onAnswerUpdated(it) }
                )
            }
            else -> {}
        }

        // The explanation appears only after a remembered, recorded answer, and only when a
        // solution exists.
        if (shouldRemember && question.selected && !question.solution.isNullOrEmpty()) {
            ExplanationCard(question)
        }
    }
}

@Composable
fun StandardAnswerHandler(
    options: List<Option>,
    selectedAnswerId: String?,
    isSelectable: Boolean,
    onOptionSelected: (String) -> Unit
) {
    // A null selection is passed on as an empty id, and the second value SOptionHandlerLive
    // reports is dropped, so only the chosen id reaches the caller.
    SOptionHandlerLive(
        options = options,
        forceReadOnly = false,
        selectAnswerId = selectedAnswerId ?: "",
        onOptionSelected = { id, _ -> onOptionSelected(id) },
        isSelectable = isSelectable
    )
}

/**
 * Every click builds the next list from selectedIds as it was passed in. Two clicks before the
 * caller recomposes with the new list would both start from the same old list.
 */
@Composable
fun MultipleAnswerHandler(
    options: List<Option>,
    selectedIds: List<String>,
    maxSelections: Int?,
    isSelectable: Boolean,
    onSelectionChanged: (List<String>) -> Unit
) {
    // A null limit never blocks. With maxSelections = 2 and ids ["a", "b"] the limit is reached,
    // so only "a" and "b" can still be toggled. A limit of 0 counts as reached from the start.
    val reachedMax = maxSelections != null && selectedIds.size >= maxSelections

    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        options.forEach { option ->
            val isSelected = selectedIds.contains(option.id)
            // Once the limit is reached only already selected options stay toggleable
            val selectable = isSelectable && (!reachedMax || isSelected)
            // An option that can't be chosen and an unselected option share one background. The
            // gray text and the half alpha below are what set the blocked one apart.
            val backgroundColor = when {
                !selectable -> Color(0xFFDDDFEC)
                isSelected -> Color(0xFF1B243B)
                else -> Color(0xFFDDDFEC)
            }
            val textColor = when {
                !selectable -> Color.Gray
                isSelected -> Color.White
                else -> Color.Black
            }

            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .graphicsLayer(clip = false)
                    .clip(RoundedCornerShape(12.dp))
                    .clickable(enabled = selectable) {
                        // Removing takes out the first matching id and adding appends at the end,
                        // so the list keeps the order of clicks.
                        val newList = if (isSelected) selectedIds - option.id else selectedIds + option.id
                        onSelectionChanged(newList)
                    }
                    .then(if (!selectable) Modifier.alpha(0.5f) else Modifier),
                colors = CardDefaults.cardColors(containerColor = backgroundColor),
                elevation = CardDefaults.cardElevation(3.dp)
            ) {
                Row(
                    modifier = Modifier.padding(vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(Modifier.size(48.dp), contentAlignment = Alignment.Center) {
                        // With onCheckedChange null the checkbox takes no clicks of its own, so
                        // the card's clickable is the only way to toggle, and the box shows
                        // isSelected.
                        Checkbox(
                            checked = isSelected,
                            onCheckedChange = null,
                            modifier = Modifier.size(24.dp),
                            enabled = selectable,
                            colors = CheckboxDefaults.colors(
                                checkedColor = Color.White,
                                uncheckedColor = textColor,
                                checkmarkColor = if (isSelected) Color(0xFF1B243B) else Color.White,
                                disabledCheckedColor = Color.Gray,
                                disabledUncheckedColor = Color.LightGray,
                                disabledIndeterminateColor = Color.LightGray
                            )
                        )
                    }
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) {
                        SRichText(
                            text = option.option ?: "",
                            style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold),
                            color = textColor
                        )
                        // The option image appears only when the media string is non-empty.
                        if (!option.optionMedia.isNullOrEmpty()) {
                            Spacer(Modifier.height(8.dp))
                            SImageViewAsync(
                                imageUrl = option.optionMedia,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(80.dp)
                                    .clip(RoundedCornerShape(6.dp)),
                                contentScale = ContentScale.Fit
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun FillBlankHandler(
    questionText: String,
    answers: List<String>,
    isSelectable: Boolean,
    onAnswersChanged: (List<String>) -> Unit
) {
    // Split again only when the text changes. "x [FILL] y" gives ["x ", " y"]: one blank after "x
    // ", then the trailing " y".
    val parts = remember(questionText) { questionText.split("[FILL]") }
    // Seeded from answers once, with no key, so later values of answers from the caller are not
    // read. After that, only user edits and the resize below change the list.
    var currentAnswers by remember { mutableStateOf(answers.toMutableList()) }

    // Keep one answer slot per blank
    LaunchedEffect(parts.size) {
        // The effect runs after composition. On the first frame the list can still have its old
        // size, which is why the fields read slots with getOrElse.
        if (currentAnswers.size != (parts.size - 1).coerceAtLeast(1)) {
            // Resizes to one slot per blank while keeping existing answers by index and padding
            // with "". For "x [FILL] y [FILL] z" there are 3 parts, so 2 slots; extra old answers
            // are dropped. A text with no marker keeps one slot for the single field.
            currentAnswers = MutableList((parts.size - 1).coerceAtLeast(1)) { i -> currentAnswers.getOrElse(i) { "" } }
        }
    }
    Column {
        Text(
            text = "Fill in the blanks:",
            style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold),
            modifier = Modifier.padding(bottom = 12.dp),
            color = MaterialTheme.colorScheme.onSurface
        )

        // Every piece but the last is followed by its own field, whose index matches the blank's
        // slot. The last piece is plain trailing text.
        parts.forEachIndexed { index, textPart ->
            if (index < parts.size - 1) {
                SRichText(text = textPart)
                Spacer(modifier = Modifier.height(8.dp))
                OutlinedTextField(
                    value = currentAnswers.getOrElse(index) { "" },
                    onValueChange = { newValue ->
                        if (isSelectable) {
                            // Stores an updated copy and reports another copy, so the caller never
                            // holds the list this composable keeps.
                            currentAnswers = currentAnswers.toMutableList().also { it[index] = newValue }
                            onAnswersChanged(currentAnswers.toList())
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = isSelectable,
                    placeholder = { Text("Your answer") },
                    keyboardOptions = KeyboardOptions(imeAction = if (index == parts.size - 2) ImeAction.Done else ImeAction.Next),
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = MaterialTheme.colorScheme.primary,
                        unfocusedBorderColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f)
                    )
                )
                Spacer(modifier = Modifier.height(8.dp))
            } else {
                SRichText(text = textPart)
            }
        }
        // Questions without a blank marker get a single answer field
        if (!questionText.contains("[FILL]")) {
            Spacer(modifier = Modifier.height(12.dp))
            // With no marker, split returns the whole text as one piece, shown as trailing text
            // above this single field, which reads and writes slot 0.
            OutlinedTextField(
                value = currentAnswers.getOrElse(0) { "" },
                onValueChange = { newValue ->
                    if (isSelectable) {
                        // With no marker the resize leaves one slot, so the single field
                        // replaces the whole list with one answer.
                        currentAnswers = mutableListOf(newValue)
                        // This branch reports the state list itself, while the per-blank fields
                        // report a copy.
                        onAnswersChanged(currentAnswers)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = isSelectable,
                placeholder = { Text("Type your answer") },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = MaterialTheme.colorScheme.primary, unfocusedBorderColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f)
                )
            )
        }
    }
}

/**
 * Keeps the rich-text editor's state in step with initialHtml from the caller and reports user
 * edits as HTML, so that a value set from outside is not echoed back.
 */
@Composable
fun TextAnswerHandler(
    initialHtml: String,
    isEditable: Boolean,
    onHtmlChanged: (String) -> Unit
) {
    val richTextState = rememberRichTextState()
    val openLinkDialog = remember { mutableStateOf(false) }
    // Holds the HTML last set or reported. Both effects compare against it to tell a user edit
    // from a programmatic load.
    var lastEmittedHtml by remember { mutableStateOf(initialHtml) }

    // Runs on first composition and whenever the caller's HTML changes. Loading only when the
    // editor's HTML differs avoids resetting it when the parent passes back what was just
    // reported.
    LaunchedEffect(initialHtml) {
        if (richTextState.toHtml() != initialHtml) {
            richTextState.setHtml(initialHtml)
            // Recording the loaded HTML here keeps the change effect below from reporting it as a
            // user edit.
            lastEmittedHtml = initialHtml
        }
    }

    // Report edits only when the HTML actually differs from what was last emitted
    LaunchedEffect(richTextState.annotatedString) {
        // In read-only mode changes are never reported, even when initialHtml loads new content.
        if (isEditable) {
            val currentHtml = richTextState.toHtml()
            // For example, after the loader sets "<p>a</p>", the next run finds the same HTML and
            // stays silent. Typing "b" yields new HTML, which is stored and reported once.
            if (currentHtml != lastEmittedHtml) {
                lastEmittedHtml = currentHtml
                onHtmlChanged(currentHtml)
            }
        }
    }

    Column(Modifier.fillMaxWidth()) {
        Text(
            text = "Answer:",
            style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold),
            modifier = Modifier.padding(bottom = 12.dp),
            color = MaterialTheme.colorScheme.onSurface
        )

        if (isEditable) {
            // The formatting panel and its divider appear only while editing. The panel gets the
            // same state the editor uses, along with the flag that opens the link dialog.
            SlackStyleFormattingPanel(richTextState, openLinkDialog)
            HorizontalDivider(Modifier.padding(vertical = 8.dp))
        }

        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = MaterialTheme.shapes.medium,
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.3f))
        ) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .heightIn(min = 200.dp)
                    .padding(12.dp),
                contentAlignment = Alignment.TopStart
            ) {
                if (isEditable) {
                    RichTextEditor(
                        state = richTextState,
                        modifier = Modifier
                            .fillMaxSize()
                            .defaultMinSize(minHeight = 200.dp),
                        placeholder = { Text("Write your answer...") }
                    )
                } else {
                    // Read-only mode shows a muted "No answer provided." note in place of an empty
                    // rich text.
                    if (richTextState.annotatedString.text.isNotEmpty()) {
                        RichText(
                            state = richTextState,
                            modifier = Modifier.fillMaxSize()
                        )
                    } else {
                        Text(
                            "No answer provided.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f)
                        )
                    }
                }
            }
        }
    }

    // The dialog is composed outside the Column whenever the flag is set, and its dismiss callback
    // clears the flag to close it.
    if (openLinkDialog.value) {
        LinkDialog(richTextState) { openLinkDialog.value = false }
    }
}
