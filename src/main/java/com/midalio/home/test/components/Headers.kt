/*
 * Compose pieces for a question screen and a rich-text editor toolbar. QuestionHeader and
 * ExplanationCard read fields of a Question and draw its text, media and solution, passing image
 * taps back through a callback. SlackStyleFormattingPanel reads the current style, link and list
 * flags from a shared RichTextState and draws one FormatButton per option; each button's click
 * changes that same state. The link button only sets the caller's openLinkDialog flag. LinkDialog
 * works on the same RichTextState to add, update or remove a link and reports closing through
 * onDismiss.
 */
package com.midalio.home.test.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.FormatListBulleted
import androidx.compose.material.icons.outlined.FormatBold
import androidx.compose.material.icons.outlined.FormatItalic
import androidx.compose.material.icons.outlined.FormatListNumbered
import androidx.compose.material.icons.outlined.FormatUnderlined
import androidx.compose.material.icons.outlined.Highlight
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material.icons.outlined.StrikethroughS
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.mohamedrejeb.richeditor.model.RichTextState
import com.selvario.components.image.SImageView
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.text.SRichText
import com.selvario.models.QuestionType
import com.selvario.models.content.Question
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.card_back
import org.jetbrains.compose.resources.painterResource

/**
 * The layout depends on the question type. For FILL_BLANK and DRAG_AND_DROP the question text is
 * not drawn here, only the media between spacers and a faint divider, so a question of those types
 * with null or empty media draws nothing. Every other type always draws the question text and then
 * the media if there is any.
 */
@Composable
fun QuestionHeader(type: QuestionType, question: Question, goFullScreenPhoto: (String) -> Unit) {
    if (type == QuestionType.FILL_BLANK || type == QuestionType.DRAG_AND_DROP) {
        // isNullOrEmpty treats null and "" alike, so an empty media string never reaches
        // SImageViewAsync or the full-screen callback.
        if(!question.media.isNullOrEmpty()) {
            Column(
                modifier = Modifier,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(Modifier.height(12.dp))
                // The fixed 120dp height with ContentScale.Fit shows the whole image scaled to
                // that box. A tap passes the same media string to goFullScreenPhoto.
                SImageViewAsync(
                    imageUrl = question.media,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .fillMaxWidth()
                        .height(120.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .clickable { goFullScreenPhoto(question.media) },
                    contentScale = ContentScale.Fit
                )
                Spacer(Modifier.height(12.dp))
                // A dark divider at 10% alpha gives a light separation from the content below.
                HorizontalDivider(
                    modifier = Modifier.alpha(.1f),
                    color = Color(0xFF1B243B)
                )
                Spacer(Modifier.height(12.dp))
            }
        }
    }else {
        Column(
            modifier = Modifier,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(Modifier.height(16.dp))
            // A null question falls back to "", so the title slot is still laid out even with no
            // text.
            SRichText(
                text = question.question ?: "",
                style = MaterialTheme.typography.titleMedium.copy(
                    fontWeight = FontWeight.Bold
                ),
                modifier = Modifier.align(Alignment.CenterHorizontally),
            )
            // Media is optional here too. Unlike the first branch, no divider follows it.
            if (!question.media.isNullOrEmpty()) {
                Spacer(Modifier.height(12.dp))
                SImageViewAsync(
                    imageUrl = question.media,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .fillMaxWidth()
                        .height(120.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .clickable { goFullScreenPhoto(question.media) },
                    contentScale = ContentScale.Fit
                )
            }
        }
    }
}

/**
 * Draws a divider and then a white card with the solution. An optional solution image sits between
 * the fixed "Explanation" heading and the solution text. A null solution shows as an empty text.
 */
@Composable
fun ExplanationCard(question: Question) {
    Column(
        modifier = Modifier,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(Modifier.height(32.dp))
        HorizontalDivider(
            modifier = Modifier.alpha(.1f),
            color = Color(0xFF1B243B)
        )
        Spacer(Modifier.height(32.dp))
        // The border is the blue colour at 7% alpha, so it only faintly outlines the shadowed
        // card.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(3.dp, shape = RoundedCornerShape(12.dp)),
            colors = CardDefaults.cardColors(
                containerColor = Color.White
            ),
            border = BorderStroke(1.dp, Color(0xFF759BFF).copy(alpha = 0.07f))
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                contentAlignment = Alignment.TopStart
            ) {
                // matchParentSize makes the background drawable take the Box's size without
                // affecting it, so the card's height comes from the text column and not from the
                // image.
                SImageView(
                    painterResource(Res.drawable.card_back),
                    modifier = Modifier.matchParentSize()
                )
                Column(
                    modifier = Modifier
                        .padding(12.dp)
                        .fillMaxWidth(),
                    horizontalAlignment = Alignment.Start
                ) {
                    SRichText(
                        text = "Explanation",
                        style = MaterialTheme.typography.bodyLarge.copy(
                            fontWeight = FontWeight.SemiBold
                        )
                    )
                    Spacer(Modifier.height(12.dp))
                    // The solution image and its spacer are skipped together when solutionMedia is
                    // null or empty, so no gap is left behind.
                    if(!question.solutionMedia.isNullOrEmpty()) {
                        SImageViewAsync(
                            imageUrl = question.solutionMedia,
                        )
                        Spacer(Modifier.height(12.dp))
                    }
                    SRichText(
                        text = question.solution ?: ""
                    )
                }
            }
        }
        Spacer(Modifier.height(12.dp))
    }
}


/**
 * Each item reads its selected flag from state during composition, so the highlights follow the
 * style at the cursor or selection. Clicks call the matching toggle on state. The link item
 * differs: it only sets openLinkDialog.value to true and changes no text.
 */
@Composable
fun SlackStyleFormattingPanel(
    state: RichTextState,
    openLinkDialog: MutableState<Boolean>,
    modifier: Modifier = Modifier
) {
    LazyRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        item {
            // The SpanStyle passed to toggleSpanStyle sets only fontWeight, so bold is toggled
            // without touching other attributes.
            FormatButton(
                onClick = { state.toggleSpanStyle(SpanStyle(fontWeight = FontWeight.Bold)) },
                isSelected = state.currentSpanStyle.fontWeight == FontWeight.Bold,
                icon = Icons.Outlined.FormatBold
            )
        }
        item {
            FormatButton(
                onClick = { state.toggleSpanStyle(SpanStyle(fontStyle = FontStyle.Italic)) },
                isSelected = state.currentSpanStyle.fontStyle == FontStyle.Italic,
                icon = Icons.Outlined.FormatItalic
            )
        }
        item {
            FormatButton(
                onClick = { state.toggleSpanStyle(SpanStyle(textDecoration = TextDecoration.Underline)) },
                isSelected = state.currentSpanStyle.textDecoration?.contains(TextDecoration.Underline) == true,
                icon = Icons.Outlined.FormatUnderlined
            )
        }
        item {
            // This is checked the same way as underline, so both buttons can show as selected at
            // once.
            FormatButton(
                onClick = { state.toggleSpanStyle(SpanStyle(textDecoration = TextDecoration.LineThrough)) },
                isSelected = state.currentSpanStyle.textDecoration?.contains(TextDecoration.LineThrough) == true,
                icon = Icons.Outlined.StrikethroughS
            )
        }

        item {
            // Any background counts as selected, not only this 50% yellow. For example, a span
            // with a blue background also lights this button.
            FormatButton(
                onClick = { state.toggleSpanStyle(SpanStyle(background = Color.Yellow.copy(alpha = 0.5f))) },
                isSelected = state.currentSpanStyle.background != Color.Unspecified,
                icon = Icons.Outlined.Highlight
            )
        }

        item {
            // isSelected reflects whether the cursor is in a link, but a click always just asks
            // for the dialog. Editing versus adding is decided inside LinkDialog.
            FormatButton(
                onClick = { openLinkDialog.value = true },
                isSelected = state.isLink,
                icon = Icons.Outlined.Link
            )
        }

        item {
            // The two list buttons toggle independently through the editor's own list functions
            // and show its isUnorderedList and isOrderedList flags.
            FormatButton(
                onClick = { state.toggleUnorderedList() },
                isSelected = state.isUnorderedList,
                icon = Icons.AutoMirrored.Outlined.FormatListBulleted
            )
        }

        item {
            FormatButton(
                onClick = { state.toggleOrderedList() },
                isSelected = state.isOrderedList,
                icon = Icons.Outlined.FormatListNumbered
            )
        }
    }
}

/**
 * A selected button gets the surfaceVariant background and a primary-coloured icon. Otherwise the
 * background is transparent and the icon uses onSurfaceVariant. When enabled is false, clicks are
 * ignored but the look does not change.
 */
@Composable
fun FormatButton(
    onClick: () -> Unit,
    isSelected: Boolean,
    icon: ImageVector,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    val backgroundColor = if (isSelected) MaterialTheme.colorScheme.surfaceVariant else Color.Transparent
    val iconColor = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
    Box(
        modifier = modifier
            .focusProperties { canFocus = false }
            .clip(RoundedCornerShape(10.dp))
            .clickable(
                enabled = enabled,
                role = Role.Button,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        // The background is applied to the icon, inside the Box's 10dp rounded clip, so the
        // highlight has rounded corners and 6dp of padding around the glyph. The vector's name
        // serves as the accessibility description.
        Icon(
            imageVector = icon,
            contentDescription = icon.name,
            tint = iconColor,
            modifier = Modifier
                .background(backgroundColor)
                .padding(6.dp)
        )
    }
}

/**
 * The text and link fields start from the currently selected link's text and URL, or from "". They
 * are captured once by remember, so later changes to state while the dialog is shown do not reset
 * them.
 */
@Composable
fun LinkDialog(state: RichTextState, onDismiss: () -> Unit) {
    var text by remember { mutableStateOf(state.selectedLinkText ?: "") }
    var link by remember { mutableStateOf(state.selectedLinkUrl ?: "") }

    Dialog(onDismissRequest = onDismiss) {
        Card(
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface,
            ),
            shape = RoundedCornerShape(16.dp),
        ) {
            Column(modifier = Modifier.padding(20.dp)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The title says "Edit link" while state.isLink is true and "Add link"
                    // otherwise. The same flag picks the action of the confirm button below.
                    Text(
                        text = if (state.isLink) "Edit link" else "Add link",
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    IconButton(
                        onClick = onDismiss,
                    ) {

                    }
                }
                // The first field below shows the typed text only when the selection is collapsed.
                // Otherwise it shows the characters from selection.min up to max, e.g. a selection
                // of 4..9 shows five characters. It accepts input only with a collapsed selection
                // and no existing link, so typed text is used only when inserting a new linked
                // word.
                Spacer(modifier = Modifier.height(16.dp))
                // With a selection in the editor, the selected text is shown as the link text
                OutlinedTextField(
                    value = if (state.selection.collapsed) text else state.annotatedString.text.substring(
                        state.selection.min,
                        state.selection.max
                    ),
                    onValueChange = {
                        text = it
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = state.selection.collapsed && !state.isLink,
                    label = {

                    },
                )
                Spacer(modifier = Modifier.height(12.dp))
                // The URL field is always editable. Its value feeds both addLink and updateLink.
                OutlinedTextField(
                    value = link,
                    onValueChange = {
                        link = it
                    },
                    modifier = Modifier.fillMaxWidth(),
                    label = {

                    },
                )
                Spacer(modifier = Modifier.height(20.dp))
                Row(
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    // Removal is offered only when the cursor is in a link. It removes the link
                    // through state and closes the dialog in one click.
                    if (state.isLink) {
                        TextButton(
                            onClick = {
                                state.removeLink()
                                onDismiss()
                            },
                            colors = ButtonDefaults.textButtonColors(
                                contentColor = MaterialTheme.colorScheme.error,
                            ),
                        ) {

                        }
                        Spacer(Modifier.width(8.dp))
                    }
                    // This button only dismisses and leaves the editor state as it was.
                    TextButton(
                        onClick = {
                            onDismiss()
                        },
                    ) {

                    }
                    // There are three cases. With an existing link, only the URL is updated and
                    // the text field is ignored. With no link and a collapsed cursor, text "docs"
                    // and URL "x" insert a new linked "docs". With a selection, the selected text
                    // becomes the link. In every case the dialog then closes.
                    Button(
                        onClick = {
                            if (state.isLink) state.updateLink(link)
                            else {
                                // A collapsed selection means there is no selected text to wrap,
                                // so the typed text has to be inserted. The enabled rule below
                                // requires that text to be non-empty in this case.
                                if (state.selection.collapsed) {
                                    state.addLink(text = text, url = link)
                                } else state.addLinkToSelection(link)
                            }
                            onDismiss()
                        },
                        enabled = link.isNotEmpty() && (text.isNotEmpty() || !state.selection.collapsed),
                    ) {

                    }
                }
            }
        }
    }
}
