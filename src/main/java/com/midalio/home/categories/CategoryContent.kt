/*
 * Lays out a category page and supplies pieces shared by the category screens: a section header, a
 * test row, and the JSON form in which a test goes to the instruction screen. CategoryContent
 * reports and clears one error, draws the title bar around a LazyColumn filled by the caller's
 * content, and shows the purchase dialogue while purchaseDialogue's first value is true. Callers
 * set that flag and name the item kind in the third value; if contentPackageId is still null,
 * Purchase Now only closes the dialogue.
 */
package com.midalio.home.categories

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.components.item.SItem
import com.selvario.components.progress.CircularProgress
import com.selvario.components.text.STextView
import com.selvario.components.titlebar.STitleBar
import com.selvario.components.toast.SToast
import com.selvario.models.content.StudyTestResponse
import com.selvario.models.content.TestInformationData
import kotlinx.serialization.json.Json

/**
 * A category page: title bar, one scrolling list, and the purchase dialogue that a locked item opens.
 */
@Composable
internal fun CategoryContent(
    title: String,
    commonUiState: CommonUiState,
    clearError: () -> Unit,
    purchaseDialogue: MutableState<Triple<Boolean, String, String>>,
    contentPackageId: String?,
    onDescriptionClick: (String) -> Unit,
    onBackClick: () -> Unit,
    listState: LazyListState = rememberLazyListState(),
    content: LazyListScope.() -> Unit,
) {
    // A non-null error is shown as a toast and clearError is called in the same composition, so
    // the caller's state can drop the error before the next pass.
    commonUiState.error?.let {
        SToast(it)
        clearError()
    }
    // The list scrolls inside the LazyColumn below, with its position in listState, which a caller
    // may pass in to keep or move it.
    STitleBar(title = title, onBackClick = onBackClick, isLoading = commonUiState.isUiLoading, horizontalPadding = 0.dp, isScrollable = false) {
        LazyColumn(Modifier.fillMaxWidth(), state = listState, content = content)
    }
    // The Triple holds the show flag, a second value this function does not read, and the item
    // kind named in the message.
    if (purchaseDialogue.value.first) {
        // Closing resets all three values, so a stale kind never appears in the next dialogue.
        val close = { purchaseDialogue.value = Triple(false, "", "") }
        AlertDialog(
            onDismissRequest = close,
            confirmButton = {
                if (commonUiState.isVerificationLoading) {
                    // While isVerificationLoading is true the confirm slot shows a spinner instead
                    // of Purchase Now.
                    CircularProgress()
                } else {
                    // Purchase Now opens the description for contentPackageId and then closes;
                    // with a null id it only closes.
                    TextButton(onClick = {
                        contentPackageId?.let(onDescriptionClick)
                        close()
                    }) { Text("Purchase Now") }
                }
            },
            dismissButton = { TextButton(onClick = close) { Text("Cancel") } },
            title = { Text("Alert!") },
            text = { STextView("You need to purchase the package to open this ${purchaseDialogue.value.third}.") }
        )
    }
}

/** A section title in a category list. */
internal fun LazyListScope.sectionTitle(title: String) = item {
    STextView(title, Modifier.padding(horizontal = 16.dp, vertical = 12.dp), style = MaterialTheme.typography.titleMedium)
}

/** A test row; a tap hands the test's title to onClick. */
@Composable
internal fun TestRow(test: StudyTestResponse, onClick: (String) -> Unit) {
    // Caption example: 20 questions, paid and not bought, gives "20 questions · Paid"; with no
    // count and bought it is empty. A null isPurchased counts as not bought.
    SItem(
        titleText = test.title ?: "",
        caption = listOfNotNull(test.noOfQuestions?.let { "$it questions" }, if (test.isPaid == true && test.isPurchased != true) "Paid" else null)
            .joinToString(" \u00b7 "),
        modifier = Modifier.padding(horizontal = 16.dp),
        onClick = { onClick(test.title ?: "") },
    )
}

/** The test as the instruction screen takes it, built as the category test clicks build it. */
internal fun StudyTestResponse.testInformationJson(): String = Json.encodeToString(
    TestInformationData(
        numberOfQuestions = noOfQuestions ?: 0,
        isPurchase = isPurchased ?: false,
        isStart = isStart,
        duration = duration?.toString() ?: "",
        topicName = topic ?: "",
        testId = id ?: "",
        isSubmitted = submitted ?: false,
        study = "study",
        description = description ?: "",
        instruction = instruction,
        topicId = topic,
        title = title ?: "",
        subjectId = null
    )
)
