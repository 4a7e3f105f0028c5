package com.selvario.network

import com.selvario.common.handler.exception.ExceptionHandler
import com.selvario.home.repository.ContentRepository
import com.selvario.localstorage.SLocalStoreRepository
import com.selvario.network.apiresult.ResponseStatus
import com.selvario.network.di.AuthManager
import com.selvario.network.di.authClient
import com.selvario.status.StatusRepository
import com.selvario.status.StatusResponseEvent
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking

/**
 * The service calls against a small server on 127.0.0.1 that answers every path with the status and body set
 * by the test.
 */
class ServiceCallTest {
    private class Store(var token: String?) : SLocalStoreRepository {
        override suspend fun saveData(key: String, value: String) {}
        override fun getData(key: String): Flow<String?> = flowOf(getDataSync(key))
        override fun getDataSync(key: String): String? = if (key == "token") token else null
        override suspend fun clear() {}
        override fun clearCache() {}
    }

    companion object {
        // One server for the class: NetworkConstant reads its address once per run.
        private var status = 200
        private var body = "{}"
        private val authorizations = mutableListOf<String?>()
        private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                authorizations += exchange.requestHeaders.getFirst("Authorization")
                val bytes = body.toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(status, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
            System.setProperty("talmevik.server", "http://127.0.0.1:${address.port}/")
        }
    }

    @BeforeTest
    fun reset() {
        status = 200
        body = "{}"
        authorizations.clear()
        runBlocking { AuthManager.reset() }
    }

    private fun content(store: Store) = ContentRepository(authClient(store), Dispatchers.IO, store, ExceptionHandler())

    @Test
    fun refusedTokenSendsTheStudentToSignIn() = runBlocking {
        status = 401
        body = """{"stttt": 401, "message": "Session expired"}"""

        val results = content(Store("t-1")).getCoursesList().toList()

        assertIs<ResponseStatus.Loading<*>>(results[0])
        assertEquals(ResponseStatus.Error("Session expired", 401), results[1])
        assertEquals(listOf<String?>("Bearer t-1"), authorizations)
        assertEquals(true, AuthManager.authEvent.value)
    }

    @Test
    fun otherErrorsKeepTheSessionAndPassTheServiceCode() = runBlocking {
        status = 404
        body = """{"stttt": 19991, "message": "No more pages"}"""

        val last = content(Store(null)).getSubCoursesList("p-1", 3).toList().last()

        assertEquals(ResponseStatus.Error("No more pages", 19991), last)
        assertEquals(listOf<String?>(null), authorizations)
        assertNull(AuthManager.authEvent.value)
    }

    @Test
    fun firstScreenFollowsTheStoredTokenAndTheServiceAnswer() = runBlocking {
        fun first(store: Store) = runBlocking {
            StatusRepository(authClient(store), store, Dispatchers.IO).statusRequest().toList().single()
        }
        assertEquals(StatusResponseEvent.OnGoAuthScreen, first(Store(null)))
        assertTrue(authorizations.isEmpty(), "asked the service without a token")

        assertEquals(StatusResponseEvent.OnGoHomeScreen, first(Store("t-2")))

        status = 500
        assertEquals(StatusResponseEvent.GotError, first(Store("t-2")))
    }
}
