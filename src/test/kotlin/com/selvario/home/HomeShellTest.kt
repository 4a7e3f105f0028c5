package com.selvario.home

import com.selvario.StandInApp
import com.selvario.StandInApp.await
import com.selvario.home.dashboard.viewmodel.DashboardViewModel
import com.selvario.home.viewmodel.HomeViewModel
import standin.server.announceLive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class HomeShellTest {
    init {
        // No live test today: the live class pushed on the socket is the only live entry.
        StandInApp.catalogue = StandInApp.catalogue.let { c -> c.copy(tests = c.tests.filter { it.kind != "live" }) }
    }

    @Test
    fun homeConnectsTheSocketAndTheDashboardListsThePushedLiveClass() = runBlocking {
        val mobile = StandInApp.register("Hari Thapa").also { StandInApp.signIn(it) }
        val id = StandInApp.server.state.studentByMobile("+977", mobile)!!.id

        // Created together on the main thread, as the home screen and its first tab are.
        val dashboard = withContext(Dispatchers.Main) {
            StandInApp.viewModel<HomeViewModel>()
            StandInApp.viewModel<DashboardViewModel>()
        }
        await("clients") { StandInApp.server.sockets.clients.values.any { it.studentId == id } }
        await("loading") { !dashboard.commonUiState.value.isUiLoading }

        // The service pushes the class that is on now; it becomes the dashboard's live entry.
        StandInApp.server.announceLive(StandInApp.server.sockets.clients.values.first { it.studentId == id })
        await("liveTestsResult") { dashboard.liveTestsResult.value.isNotEmpty() }
        val entry = dashboard.liveTestsResult.value.single()
        assertEquals("Live Class: 1", entry.title)
        assertEquals("mt-1", entry.testId)
        assertTrue(entry.testStartDateTime!!.isNotEmpty())
    }
}
