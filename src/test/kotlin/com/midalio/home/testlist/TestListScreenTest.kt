/*
 * Tests the test list's items: a paid test not yet bought, a test with no duration and a test with
 * no title. The first test builds the screen's three view models from one TestList route and
 * records what the open and purchase callbacks receive. The other two compose a single
 * ChapterWiseTestItem and decode the JSON it passes on open.
 */
package com.midalio.home.testlist

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.selvario.home.LiveChapterTest
import com.selvario.StandInApp
import com.selvario.StandInApp.await
import com.selvario.StandInApp.viewModel
import com.selvario.home.TestList
import com.selvario.home.ui.test.viewmodel.LiveTestViewModel
import com.selvario.home.ui.testlist.viewmodel.ChapterWiseTestViewModel
import com.selvario.home.ui.testlist.viewmodel.CompleteSetViewModel
import com.selvario.home.ui.testlist.viewmodel.SubjectiveWiseTestViewModel
import com.selvario.models.content.StudyTestResponse
import com.selvario.models.content.TestInformationData
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlinx.serialization.json.Json

@OptIn(ExperimentalTestApi::class)
class TestListScreenTest {
    @Test
    fun `a paid test not bought asks for the purchase instead of opening`() = runComposeUiTest {
        StandInApp.signIn()
        val route = TestList("crs-law", "sub-legal", "Legal Reasoning")
        val opened = mutableListOf<String>()
        val packages = mutableListOf<String>()
        setContent {
            TestListScreen(viewModel<ChapterWiseTestViewModel>(route), viewModel<CompleteSetViewModel>(route),
                viewModel<SubjectiveWiseTestViewModel>(route), { opened += it }, { packages += it })
        }
        // Waits for exactly one matching node, since onNodeWithText below fails when more than one
        // matches.
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithTextCount("Reasoning practice") == 1 }
        onNodeWithText("Reasoning practice").performClick()
        onNodeWithText("You need to purchase the package to open this Test.").assertExists()
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithTextCount("Purchase") == 1 }
        onNodeWithText("Purchase").performClick()
        // The purchase callback gets the test's package id, and the open callback is never called.
        assertEquals(listOf("pkg-law-full") to emptyList<String>(), packages to opened)
    }

    /**
     * Counts nodes whose text equals the given text; hasText matches the whole text unless
     * substring is set.
     */
    private fun androidx.compose.ui.test.ComposeUiTest.onAllNodesWithTextCount(text: String) =
        onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().size

    @Test
    fun `a test without a duration opens untimed`() = runComposeUiTest {
        StandInApp.signIn()
        val opened = mutableListOf<String>()
        setContent {
            ChapterWiseTestItem(StudyTestResponse(id = "test-live", title = "Practice", noOfQuestions = 1, duration = null)) { _, json, _, _ ->
                opened += json
            }
        }
        onNodeWithText("Practice").performClick()
        // A null duration is passed on as an empty string.
        assertEquals("", Json.decodeFromString<TestInformationData>(opened.single()).duration)

        val vm = viewModel<LiveTestViewModel>(LiveChapterTest(opened.single()))
        await("questions") { vm.chapterTestQuestionsBundle.value != null }
        // Once the questions arrive, currentTime is still null, so the test runs with no clock.
        assertNull(vm.currentTime)
    }

    @Test
    fun `a test without a title still shows and opens`() = runComposeUiTest {
        val opened = mutableListOf<String>()
        setContent { ChapterWiseTestItem(StudyTestResponse(id = "test-rights", title = null)) { id, _, _, _ -> opened += id } }
        // With no title, the item is clicked through its Free text.
        onNodeWithText("Free").performClick()
        assertEquals(listOf("test-rights"), opened)
    }
}
