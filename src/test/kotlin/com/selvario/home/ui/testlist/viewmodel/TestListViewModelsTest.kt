/*
 * Checks how the test-list view models divide one chapter's tests and find the package for a
 * locked test. CompleteSetViewModel and SubjectiveWiseTestViewModel are built from the same
 * TestList route but get different lists: the subjective test goes only to the second.
 * ChapterWiseTestViewModel exposes the route's name as courseName. It resolves a locked test's
 * package through contentPackageId.
 */
package com.selvario.home.ui.testlist.viewmodel

import com.selvario.StandInApp
import com.selvario.StandInApp.await
import com.selvario.StandInApp.viewModel
import com.selvario.home.TestList
import kotlin.test.Test
import kotlin.test.assertEquals

class TestListViewModelsTest {
    @Test
    fun `the tabs split a chapter's tests and a locked test leads to the package that sells it`() {
        StandInApp.signIn()
        val constitution = TestList("crs-law", "sub-const", "Constitution")
        val completeSet = viewModel<CompleteSetViewModel>(constitution)
        val subjective = viewModel<SubjectiveWiseTestViewModel>(constitution)
        // Both lists load asynchronously, so the wait covers both before either is read.
        await("tests") { completeSet.testPageState.value.items.isNotEmpty() && subjective.testPageState.value.items.isNotEmpty() }
        assertEquals(listOf("test-rights", "test-live"), completeSet.testPageState.value.items.map { it.id })
        assertEquals(listOf("test-essay"), subjective.testPageState.value.items.map { it.id })
        // canLoadMore is false because the two tests fit in one page, so no further fetch is
        // expected.
        assertEquals(false, completeSet.testPageState.value.canLoadMore)

        val legal = viewModel<ChapterWiseTestViewModel>(TestList("crs-law", "sub-legal", "Legal Reasoning"))
        await("tests") { legal.testPageState.value.items.isNotEmpty() }
        val locked = legal.testPageState.value.items.single()
        assertEquals("Legal Reasoning", legal.courseName)
        assertEquals(true to false, locked.isPaid to locked.isPurchased)
        // getContentPackageId gives its answer through contentPackageId instead of a return value,
        // hence the wait.
        legal.getContentPackageId(locked.id!!, "test")
        await("package") { legal.contentPackageId.value != null }
        assertEquals("pkg-law-full", legal.contentPackageId.value)
    }
}
