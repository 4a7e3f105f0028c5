/*
 * Draws read-only review views for answered questions, marking the user's answers against the
 * correct ones with one shared green, red and neutral palette. Choice questions go through
 * MultipleAnswerSolutionHandler, which colours each option card by whether it was picked and
 * whether it is correct, then adds a legend. Fill-blank and drag-drop questions split the question
 * text on a marker and grade each gap by its index with isAnswerCorrect. Free-text answers are
 * parsed from HTML, and sheet answers are passed to ExcelSheetHandler with an empty callback.
 */
package com.midalio.home.solution.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.midalio.home.test.components.ExcelSheetHandler
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.text.SRichText
import com.selvario.models.content.Option

/**
 * Each pair is a strong fill and a light tint. The strong colours fill picked options, drag-drop
 * chips and legend swatches, and also serve as green text and outlines. The light tints back a
 * missed correct option and the fill-blank fields.
 */
private val ColorCorrectBg     = Color(0xFF2E7D32)
private val ColorCorrectLight  = Color(0xFFE8F5E9)
private val ColorWrongBg       = Color(0xFFC62828)
private val ColorWrongLight    = Color(0xFFFFEBEE)
private val ColorNeutralBg     = Color(0xFFDDDFEC)
private val ColorNeutralText   = Color(0xFF1B243B)

// A blank answer is never right; otherwise outer spaces and case do not count, so " Kathmandu" matches
// "kathmandu".
fun isAnswerCorrect(userAnswer: String?, correctAnswer: String?): Boolean =
    !userAnswer.isNullOrBlank() && userAnswer.trim().equals(correctAnswer?.trim(), ignoreCase = true)

// ─── Standard Solution ────────────────────────────────────────────────────────

@Composable
fun StandardSolutionHandler(
    options          : List<Option>,
    userAnswerId     : String?,
    correctAnswerId  : String
) {
    // Marked as a multiple-answer review with at most one pick: the user's pick green when right
    // and red when wrong, the correct option outlined when it was not picked.
    MultipleAnswerSolutionHandler(
        options,
        listOfNotNull(userAnswerId),
        listOf(correctAnswerId)
    )
}

// ─── Multiple Answer Solution ─────────────────────────────────────────────────

@Composable
fun MultipleAnswerSolutionHandler(
    options            : List<Option>,
    userSelectedIds    : List<String>,
    correctIds         : List<String>
) {
    // Options are stacked 12dp apart with the legend as the last child, so the legend gets the
    // same spacing.
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Each option falls into one of four cases from two membership checks. Example: picked {b}
        // and correct {a, b} makes b solid green with a white check, a light green with an outline
        // and a green check, and every other option neutral. Ids in either list that match no
        // option have no effect.
        options.forEach { option ->
            val isSelected = userSelectedIds.contains(option.id)
            val isCorrect  = correctIds.contains(option.id)

            // The order of branches matters only for readability, since the four cases don't
            // overlap; the else branch is an option that was neither picked nor correct.
            val containerColor = when {
                isSelected && isCorrect   -> ColorCorrectBg   // correct & selected
                isSelected && !isCorrect  -> ColorWrongBg     // wrong & selected
                !isSelected && isCorrect  -> ColorCorrectLight // correct but missed
                else                      -> ColorNeutralBg
            }
            // Both strong fills take white text. A missed correct option sits on the light tint,
            // so it uses dark green text instead.
            val textColor = when {
                isSelected -> Color.White
                isCorrect  -> ColorCorrectBg
                else       -> ColorNeutralText
            }

            // Only the missed-correct case gets an outline, which is what the outlined swatch in
            // the legend stands for.
            val extraBorder = if (!isSelected && isCorrect)
                Modifier.border(2.dp, ColorCorrectBg, RoundedCornerShape(12.dp))
            else Modifier

            Card(
                modifier  = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .then(extraBorder),
                colors    = CardDefaults.cardColors(containerColor = containerColor),
                elevation = CardDefaults.cardElevation(defaultElevation = 3.dp)
            ) {
                Row(
                    modifier          = Modifier.padding(vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The fixed 48dp box keeps every option's text at the same indent, whichever
                    // icon or checkbox is shown.
                    Box(
                        modifier         = Modifier.size(48.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // These branches mirror the container colours above. A neutral option
                        // shows a disabled, unchecked checkbox whose handler is null, so tapping
                        // it changes nothing.
                        when {
                            isSelected && isCorrect   -> Icon(Icons.Default.Check, null,
                                modifier = Modifier.size(22.dp), tint = Color.White)
                            isSelected && !isCorrect  -> Icon(Icons.Default.Close, null,
                                modifier = Modifier.size(22.dp), tint = Color.White)
                            !isSelected && isCorrect  -> Icon(Icons.Default.Check, null,
                                modifier = Modifier.size(22.dp), tint = ColorCorrectBg)
                            else                      -> Checkbox(
                                checked          = false, onCheckedChange = null,
                                modifier         = Modifier.size(24.dp), enabled = false,
                                colors           = CheckboxDefaults.colors(
                                    disabledUncheckedColor = ColorNeutralText.copy(alpha = 0.4f)
                                )
                            )
                        }
                    }
                    Spacer(modifier = Modifier.width(12.dp))
                    // weight(1f) gives the text column all the width left after the icon box and
                    // spacer, so long option text wraps instead of pushing the row wider.
                    Column(modifier = Modifier.weight(1f)) {
                        // An option with null text still draws a card, just with empty text.
                        SRichText(
                            text = option.option ?: "",
                            style    = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold),
                            color    = textColor
                        )
                        // Media is drawn only for a non-null, non-empty URL. It uses a fixed 80dp
                        // height, and Fit scaling keeps the whole image visible inside that box.
                        if (!option.optionMedia.isNullOrEmpty()) {
                            Spacer(modifier = Modifier.height(8.dp))
                            SImageViewAsync(
                                imageUrl           = option.optionMedia,
                                modifier           = Modifier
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

        // Legend
        val hasMissed = options.any { it.id in correctIds && it.id !in userSelectedIds }
        // The missed row appears when any correct option was not picked. For a standard question
        // that is every wrong pick and also no pick at all.
        SolutionLegend(showMissed = hasMissed)
    }
}

// ─── Fill Blank Solution ──────────────────────────────────────────────────────

@Composable
fun FillBlankSolutionHandler(
    questionText : String,
    userAnswers  : List<String>,
    correctAnswers: List<String>
) {
    // Each [FILL] marker splits the text; a read-only answer field follows every part but the last.
    val parts = remember(questionText) { questionText.split("[FILL]") }
    
    // The heading, the text parts and the graded fields are stacked in one column with no spacing
    // of its own; the gaps come from the spacers below.
    Column(horizontalAlignment = Alignment.Start) {
        Text(
            text     = "Fill in the blanks:",
            modifier = Modifier.padding(bottom = 12.dp),
            style    = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold)
        )
        
        // Example: "A [FILL] B [FILL]" splits into "A ", " B " and "". That gives fields after
        // indices 0 and 1, with the empty last part drawn as text. Blank i is graded against
        // userAnswers[i] and correctAnswers[i].
        parts.forEachIndexed { index, part ->
            if (index < parts.size - 1) {
                // There is a blank after this part
                SRichText(text = part)
                Spacer(modifier = Modifier.height(8.dp))
                
                // A missing user or correct answer becomes "".
                val userAnswer = userAnswers.getOrElse(index) { "" }
                val correctAnswer = correctAnswers.getOrElse(index) { "" }
                // A blank user answer is marked wrong even when the correct answer is also blank.
                val isCorrect = isAnswerCorrect(userAnswer, correctAnswer)
                
                // One flag picks the border, text and icon colour together, plus the light
                // background.
                val borderColor = if (isCorrect) ColorCorrectBg else ColorWrongBg
                val bgColor = if (isCorrect) ColorCorrectLight else ColorWrongLight
                
                // The field is disabled and its change handler does nothing, so only the disabled
                // colours are set; they show the answer in green or red.
                OutlinedTextField(
                    value = userAnswer,
                    onValueChange = {},
                    modifier = Modifier.fillMaxWidth(),
                    enabled = false,
                    trailingIcon = {
                        Icon(
                            if (isCorrect) Icons.Default.Check else Icons.Default.Close,
                            null,
                            tint = borderColor
                        )
                    },
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        disabledTextColor = borderColor,
                        disabledContainerColor = bgColor,
                        disabledBorderColor = borderColor
                    )
                )
                
                // The hint needs a non-blank key, so a gap with no correct answer is marked wrong
                // without a bare "Correct: " line.
                if (!isCorrect && correctAnswer.isNotBlank()) {
                    Spacer(modifier = Modifier.height(4.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = "Correct: $correctAnswer",
                            color = ColorCorrectBg,
                            style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold)
                        )
                    }
                }
                Spacer(modifier = Modifier.height(12.dp))
            } else {
                // Last part
                SRichText(text = part)
            }
        }
        
        // If no placeholders existed
        if (!questionText.contains("[FILL]")) {
             // With no marker, the split gives one part, which the loop draws as plain text with
             // no field. This block then grades answer 0 below it, drawn the same way as a looped
             // blank.
             val userAnswer = userAnswers.getOrElse(0) { "" }
             val correctAnswer = correctAnswers.getOrElse(0) { "" }
             val isCorrect = isAnswerCorrect(userAnswer, correctAnswer)
             val borderColor = if (isCorrect) ColorCorrectBg else ColorWrongBg
             val bgColor = if (isCorrect) ColorCorrectLight else ColorWrongLight
             
             // The 12dp spacer separates this field from the question text, which the loop drew
             // with no trailing spacer.
             Spacer(modifier = Modifier.height(12.dp))
             OutlinedTextField(
                 value = userAnswer,
                 onValueChange = {},
                 modifier = Modifier.fillMaxWidth(),
                 enabled = false,
                 trailingIcon = {
                     Icon(
                        if (isCorrect) Icons.Default.Check else Icons.Default.Close,
                        null,
                        tint = borderColor
                     )
                 },
                 singleLine = true,
                 colors = OutlinedTextFieldDefaults.colors(
                    disabledTextColor = borderColor,
                    disabledContainerColor = bgColor,
                    disabledBorderColor = borderColor
                 )
             )
             if (!isCorrect && correctAnswer.isNotBlank()) {
                 Spacer(modifier = Modifier.height(4.dp))
                 Row(verticalAlignment = Alignment.CenterVertically) {
                     Text(
                         text = "Correct: $correctAnswer",
                         color = ColorCorrectBg,
                         style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold)
                     )
                 }
             }
        }
    }
}

// ─── Text Answer Solution ─────────────────────────────────────────────────────

@Composable
fun TextAnswerSolutionHandler(html: String) {
    // The state is remembered across recompositions and filled by an effect keyed on html, so a
    // new html string replaces its content.
    val richTextState = com.mohamedrejeb.richeditor.model.rememberRichTextState()
    LaunchedEffect(html) {
        richTextState.setHtml(html)
    }

    // Full width lets the answer card span the screen, not shrink to the heading's width.
    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.Start) {
        Text(
            text     = "Your Answer:",
            modifier = Modifier.padding(bottom = 12.dp),
            style    = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold)
        )
        Card(
            modifier  = Modifier.fillMaxWidth(),
            shape     = MaterialTheme.shapes.medium,
            colors    = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.3f)
            )
        ) {
            // The 120dp minimum height keeps the card the same size when the answer is short or
            // empty.
            Box(
                modifier         = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 120.dp)
                    .padding(12.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // An empty parsed answer shows a placeholder, and so does the time before the
                // effect has set the HTML.
                if (richTextState.annotatedString.isNotEmpty()) {
                    com.mohamedrejeb.richeditor.ui.material3.RichText(
                        state    = richTextState,
                        modifier = Modifier.fillMaxWidth()
                    )
                } else {
                    Text(
                        text  = "No answer provided.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f)
                    )
                }
            }
        }
    }
}

// ─── Drag Drop Solution ───────────────────────────────────────────────────────

@Composable
fun DragDropSolutionHandler(
    questionText  : String,
    userAnswers   : List<String>,
    correctAnswers: List<String>
) {
    // The split result is cached per question text, so recompositions reuse it.
    val parts = remember(questionText) { questionText.split("[DROP]") }
    // There is one drop zone between each pair of parts. Example: "x [DROP] y [DROP]" gives three
    // parts and two zones, with answers at indices 0 and 1. Text with no marker gives one part and
    // zero zones, so unlike fill-blank it shows no answer at all.
    val dropZoneCount = (parts.size - 1).coerceAtLeast(0)

    Surface(
        modifier        = Modifier.fillMaxWidth(),
        shape           = RoundedCornerShape(12.dp),
        color           = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.35f),
        tonalElevation  = 1.dp
    ) {
        FlowRow(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Text and chips flow inline and wrap as needed. Blank text parts are skipped, such as
            // the empty part after a trailing marker, while their zones are still drawn.
            parts.forEachIndexed { index, part ->
                if (part.isNotBlank()) {
                    SRichText(
                        text = part,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurface
                    )
                }

                if (index < dropZoneCount) {
                    // Missing entries in either list become "", which isAnswerCorrect always marks
                    // wrong.
                    val userAnswer = userAnswers.getOrElse(index) { "" }
                    val correctAnswer = correctAnswers.getOrElse(index) { "" }
                    // Uses the same match as the fill-blank check.
                    val isCorrect = isAnswerCorrect(userAnswer, correctAnswer)
                    // Chips use only the strong fill with white text; unlike the fill-blank
                    // fields, no light tint is used here.
                    val bgColor = if (isCorrect) ColorCorrectBg else ColorWrongBg

                    // The correct answer, when shown, sits centred under its chip so it stays tied
                    // to that gap while the row wraps.
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Box(
                            modifier         = Modifier
                                .height(36.dp)
                                .background(bgColor, RoundedCornerShape(8.dp))
                                .padding(horizontal = 10.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // A blank answer is shown as a dash so the empty chip still has
                            // visible width.
                            Text(
                                text  = userAnswer.ifBlank { "—" },
                                color = Color.White,
                                style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold)
                            )
                        }
                        
                        // Same rule as fill-blank: the correct text appears only for a wrong chip
                        // with a non-blank key, here without the "Correct:" prefix to keep it
                        // compact.
                        if (!isCorrect && correctAnswer.isNotBlank()) {
                            Spacer(modifier = Modifier.height(2.dp))
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    text = correctAnswer,
                                    color = ColorCorrectBg,
                                    style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.SemiBold)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

// ─── Excel Sheet Solution ─────────────────────────────────────────────────────

@Composable
fun ExcelSheetSolutionHandler(domain: String, sheetId: String) {
    // A blank sheet id is passed as null rather than as an empty string. The answer callback is
    // empty, so nothing here reacts to updates from the sheet.
    ExcelSheetHandler(
        domain             = domain,
        existingSheetId    = sheetId.takeIf { it.isNotBlank() },
        onAnswerUpdated    = {}
    )
}

// ─── Shared Legend ────────────────────────────────────────────────────────────

@Composable
private fun SolutionLegend(showMissed: Boolean) {
    // The spacer adds 8dp to the parent's spacing above the legend, which sets it apart from the
    // last option card.
    Spacer(modifier = Modifier.height(8.dp))
    Column(
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The first two rows always show, even when no option was picked.
        LegendRow(ColorCorrectBg, "Correct answer selected")
        LegendRow(ColorWrongBg,   "Wrong answer selected")
        if (showMissed) {
            // This outlined swatch matches the border drawn on a missed correct option card.
            LegendRow(ColorCorrectBg, "Correct answer (not selected)", outline = true)
        }
    }
}

/**
 * Draws one 14dp swatch and its label. The outline flag decides whether the colour is drawn as a
 * 2dp border or as a fill, both with 3dp corners, so filled and outlined states can share one
 * colour.
 */
@Composable
private fun LegendRow(color: Color, label: String, outline: Boolean = false) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(
            modifier = Modifier
                .size(14.dp)
                .then(
                    if (outline) Modifier.border(2.dp, color, RoundedCornerShape(3.dp))
                    else Modifier.background(color, RoundedCornerShape(3.dp))
                )
        )
        // The 6dp gap separates the swatch from the dimmed label text.
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text  = label,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
            style = MaterialTheme.typography.labelMedium
        )
    }
}
