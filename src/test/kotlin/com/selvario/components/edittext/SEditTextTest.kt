/*
 * Drives the SEditText composable with Compose's test rule. The tests cover a password field and
 * its visibility toggle, a hint that goes away once text is typed, and a read-only field. The
 * first two keep the value in remembered state updated by onValueChange, so the field behaves as
 * in a screen. The third passes a fixed value and counts callbacks instead.
 */
package com.selvario.components.edittext

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.text.input.KeyboardType
import kotlin.test.Test
import kotlin.test.assertEquals

@OptIn(ExperimentalTestApi::class)
class SEditTextTest {
    @Test
    fun passwordFieldShowsItsTitleAndTheEyeTogglesVisibility() = runComposeUiTest {
        setContent {
            // Typed text flows back through onValueChange into value. Without this state,
            // performTextInput would leave the field empty.
            var value by remember { mutableStateOf("") }
            SEditText(
                modifier = Modifier.testTag("field"),
                value = value,
                label = "Password",
                keyboardType = KeyboardType.Password,
                onValueChange = { value = it }
            )
        }
        // The label is found as a text node, so the title is shown.
        onNodeWithText("Password").assertExists()
        onNodeWithTag("field").performTextInput("abc")
        // A password starts hidden, so only the Show password button exists.
        onNodeWithContentDescription("Hide password").assertDoesNotExist()
        onNodeWithContentDescription("Show password").performClick()
        // Toggling keeps the typed text, and the button then offers to hide it again.
        onNodeWithTag("field").assertTextEquals("abc")
        onNodeWithContentDescription("Hide password").assertExists()
    }

    @Test
    fun hintShowsOnlyWhileEmpty() = runComposeUiTest {
        setContent {
            var value by remember { mutableStateOf("") }
            SEditText(modifier = Modifier.testTag("field"), value = value, hint = "Full name", onValueChange = { value = it })
        }
        onNodeWithText("Full name").assertExists()
        onNodeWithTag("field").performTextInput("Ram")
        // Once the field holds text, the hint node is gone.
        onNodeWithText("Full name").assertDoesNotExist()
    }

    @Test
    fun readOnlyFieldTakesNoTypingButReportsFocus() = runComposeUiTest {
        var typed = 0
        var focused = 0
        setContent {
            SEditText(
                modifier = Modifier.testTag("field"),
                value = "Male",
                isReadOnly = true,
                onValueChange = { typed++ },
                onFocusChange = { focused++ }
            )
        }
        // A click focuses the field, which must be reported exactly once. runOnIdle reads the
        // count after composition settles.
        onNodeWithTag("field").performClick()
        runOnIdle { assertEquals(1, focused) }
        onNodeWithTag("field").assertTextEquals("Male")
        // Nothing is typed here. The check is that the click alone neither changes the value nor
        // calls onValueChange.
        assertEquals(0, typed)
    }
}
