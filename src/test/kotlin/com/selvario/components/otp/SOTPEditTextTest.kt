/*
 * Checks SOTPEditText's input filtering and its completion reports. The value is kept in
 * remembered state, so each reported value feeds back into the field.
 */
package com.selvario.components.otp

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import kotlin.test.Test
import kotlin.test.assertEquals

@OptIn(ExperimentalTestApi::class)
class SOTPEditTextTest {
    @Test
    fun keepsOnlyDigitsUpToSixAndReportsWhenComplete() = runComposeUiTest {
        val reports = mutableListOf<Pair<String, Boolean?>>()
        setContent {
            var otp by remember { mutableStateOf("") }
            SOTPEditText(
                otp = otp,
                onOTPChange = { value, complete -> reports += value to complete; otp = value },
                modifier = Modifier.testTag("otp")
            )
        }
        // Only digits are kept, so 12a-3 becomes 123, not yet complete.
        onNodeWithTag("otp").performTextInput("12a-3")
        assertEquals("123" to false, reports.last())
        // Six digits is the limit, so the extra 7 and 8 are dropped and the code is reported
        // complete.
        onNodeWithTag("otp").performTextInput("45678")
        assertEquals("123456" to true, reports.last())
        val count = reports.size
        // A letter typed on a full code changes nothing, so no report is added.
        onNodeWithTag("otp").performTextInput("x")
        assertEquals(count, reports.size, "a key that changes nothing is not reported")
    }
}
