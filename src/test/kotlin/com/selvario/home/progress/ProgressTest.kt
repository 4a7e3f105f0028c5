package com.selvario.home.progress

import com.selvario.home.HomeHarness
import com.selvario.home.eventually
import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.leaderboard.LeaderboardViewModel
import com.selvario.home.ui.performance.PerformanceViewModel
import com.selvario.models.content.Solution
import com.selvario.models.content.StudyScoreRequest
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class ProgressTest {
    private val mobile = HomeHarness.register("Gita Shrestha").also { HomeHarness.signIn(it) }

    @Test
    fun leaderboardRanksTheScoresTheServiceRecorded() {
        val empty = HomeHarness.viewModel<LeaderboardViewModel>()
        eventually { !empty.commonUiState.value.isUiLoading }
        assertTrue(empty.leaderboardPagingState.value.items.isEmpty())

        runBlocking { HomeHarness.koin.get<ContentRepository>().getStudyScore(StudyScoreRequest("test-rights", "true", 15, true, true,
            listOf(Solution("q1", "q1b", "q1b", false, timeTaken = 30)))).last() }

        val board = HomeHarness.viewModel<LeaderboardViewModel>()
        eventually { board.leaderboardPagingState.value.items.isNotEmpty() }
        val row = board.leaderboardPagingState.value.items.single()
        assertEquals("Gita Shrestha", row.student?.fullName)
        assertEquals(HomeHarness.studentId(mobile), row.id)
        // One page only: no row asks for more.
        assertNull(board.leaderboardPagingState.value.lastLoadedId)
    }

    @Test
    fun performanceListsThePackagesSubCoursesAndTheirSubjects() {
        val vm = HomeHarness.viewModel<PerformanceViewModel>("packageId" to "pkg-law-free")
        eventually { vm.overallGraph.value != null && !vm.commonUiState.value.isUiLoading }
        assertEquals(listOf("Constitution"), vm.listOfSub.value!!.map { it.subCourseName })
        assertTrue(vm.completeDetailsPageState.value.items.isNotEmpty())
        assertEquals(0, vm.selectedOption.value)
    }
}
