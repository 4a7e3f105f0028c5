/*
 * Checks the leaderboard before and after a score is recorded through
 * ContentRepository.getStudyScore. Checks that the performance view model for a package loads its
 * graph, sub-course list and details page. Every view model is created after the data it should
 * show already exists on the server.
 */
package com.selvario.home.progress

import com.selvario.StandInApp
import com.selvario.StandInApp.await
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
    private val mobile = StandInApp.register("Gita Shrestha").also { StandInApp.signIn(it) }

    @Test
    fun leaderboardRanksTheScoresTheServiceRecorded() {
        val empty = StandInApp.viewModel<LeaderboardViewModel>()
        await("loading") { !empty.commonUiState.value.isUiLoading }
        // Before any score exists, the leaderboard loads as an empty page rather than failing.
        assertTrue(empty.leaderboardPagingState.value.items.isEmpty())

        // getStudyScore returns a flow, and last() collects it to the end inside runBlocking, so
        // the score is recorded before the next view model is created.
        runBlocking { StandInApp.koin.get<ContentRepository>().getStudyScore(StudyScoreRequest("test-rights", "true", 15, true, true,
            listOf(Solution("q1", "q1b", "q1b", false, timeTaken = 30)))).last() }

        // A new view model is created so that its fetch follows the recorded score.
        val board = StandInApp.viewModel<LeaderboardViewModel>()
        await("leaderboardPagingState") { board.leaderboardPagingState.value.items.isNotEmpty() }
        val row = board.leaderboardPagingState.value.items.single()
        assertEquals("Gita Shrestha", row.student?.fullName)
        // The row id is the student's id, not the id of the attempt.
        assertEquals(StandInApp.server.state.studentByMobile("+977", mobile)!!.id, row.id)
        // One page only: no row asks for more.
        assertNull(board.leaderboardPagingState.value.lastLoadedId)
    }

    @Test
    fun performanceListsThePackagesSubCoursesAndTheirSubjects() {
        val vm = StandInApp.viewModelWith<PerformanceViewModel>("packageId" to "pkg-law-free")
        await("overallGraph") { vm.overallGraph.value != null && !vm.commonUiState.value.isUiLoading }
        assertEquals(listOf("Constitution"), vm.listOfSub.value!!.map { it.subCourseName })
        assertTrue(vm.completeDetailsPageState.value.items.isNotEmpty())
        // The selected option starts at 0.
        assertEquals(0, vm.selectedOption.value)
    }
}
