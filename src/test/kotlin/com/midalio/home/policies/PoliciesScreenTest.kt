package com.midalio.home.policies

import androidx.compose.runtime.remember
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.runComposeUiTest
import com.selvario.home.Policies
import com.selvario.StandInApp.viewModel
import com.selvario.home.ui.policies.PoliciesViewModel
import kotlin.test.Test
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class PoliciesScreenTest {
    // As in the program, the screen creates its view model while composing; the page must still
    // show the policy once it arrives (it stayed blank when the answer was written off the UI thread).
    @Test
    fun `a policy page opened from the profile shows its text`() = runComposeUiTest {
        mainClock.autoAdvance = false // the loading spinner never idles
        setContent { PoliciesScreen(remember { viewModel<PoliciesViewModel>(Policies(3)) }) }
        val shown = { onAllNodes(hasText("Write to the course office", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        val end = System.currentTimeMillis() + 10_000
        while (!shown() && System.currentTimeMillis() < end) { Thread.sleep(50); mainClock.advanceTimeByFrame() }
        assertTrue(shown(), "the policy's text is not shown")
    }
}
