/*
 * Checks how ContentRepository flows report service errors and when they raise the sign-in event.
 * Each flow emits Loading first, then a ResponseStatus.Error with the service's message and code.
 * A 401 sets AuthManager.authEvent to true, while other codes leave it null. The second test calls
 * AuthManager.reset first because that event is shared state an earlier test may have set.
 */
package com.selvario.network

import com.selvario.StandInApp
import com.selvario.home.repository.ContentRepository
import com.selvario.localstorage.SLocalStoreRepository
import com.selvario.network.apiresult.ResponseStatus
import com.selvario.network.di.AuthManager
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking

/** The service calls' errors, through the program's repositories against the stand-in. */
class ServiceCallTest {
    private val content = StandInApp.koin.get<ContentRepository>()

    @Test
    fun refusedTokenSendsTheStudentToSignIn() = runBlocking {
        // A token saved directly without signing in, so the request is sent and refused with 401.
        StandInApp.koin.get<SLocalStoreRepository>().saveData("token", "t-1")
        val results = content.getCoursesList().toList()

        assertIs<ResponseStatus.Loading<*>>(results[0])
        assertEquals(ResponseStatus.Error("Unauthorized", 401), results[1])
        assertEquals(true, AuthManager.authEvent.value)
    }

    @Test
    fun otherErrorsKeepTheSessionAndPassTheServiceCode() = runBlocking {
        StandInApp.signIn()
        AuthManager.reset()
        // The page number 3 is past the last page, and the service's own code 19991 is passed
        // through unchanged.
        assertEquals(ResponseStatus.Error("No more pages.", 19991), content.getSubCoursesList("pkg-law-full", 3).toList().last())
        assertNull(AuthManager.authEvent.value)
    }
}
