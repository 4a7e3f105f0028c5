package com.selvario.home.account

import com.selvario.common.encrypter.aes.AesHelperNormal
import com.selvario.StandInApp
import com.selvario.StandInApp.await
import com.selvario.home.ui.desktoplogin.DesktopLoginViewModel
import com.selvario.home.ui.policies.PoliciesViewModel
import com.selvario.home.ui.profile.viewmodel.ProfileViewModel
import com.selvario.home.ui.transaction.TransactionViewModel
import com.selvario.localstorage.SLocalStoreRepository
import com.selvario.models.DesktopQrData
import com.selvario.models.auth.login.LoginResponseWrapper
import io.ktor.util.encodeBase64
import io.socket.client.IO
import io.socket.client.Socket
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import standin.server.LOGIN_EVENT
import standin.server.standInJson
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue

class AccountPagesTest {
    private val mobile = StandInApp.register("Ram Adhikari").also { StandInApp.signIn(it) }

    @Test
    fun profileShowsTheStudentAndSignOutClearsTheStore() {
        val store = StandInApp.koin.get<SLocalStoreRepository>()
        val vm = StandInApp.viewModel<ProfileViewModel>()
        await("fullName") { vm.fullName.value != null && vm.phoneNumber.value != null }
        assertEquals("Ram Adhikari", vm.fullName.value)
        assertEquals(mobile, vm.phoneNumber.value)

        vm.signOut()
        await("isSignedOut") { vm.isSignedOut.value }
        assertNull(store.getDataSync("token"))
        assertNull(store.getDataSync("studentId"))
        assertNull(store.getDataSync("name"))
    }

    @Test
    fun aPolicyPageShowsTheChosenPolicy() {
        val vm = StandInApp.viewModelWith<PoliciesViewModel>("policyId" to 2)
        await("termsResponse") { vm.termsResponse.value != null }
        assertEquals("Privacy Policy", vm.title.value)
        assertTrue(vm.termsResponse.value!!.description!!.startsWith("<p>"))

        val unknown = StandInApp.viewModelWith<PoliciesViewModel>("policyId" to 99)
        await("error") { unknown.commonUiState.value.error != null }
        assertEquals("Unknown policy.", unknown.commonUiState.value.error)
        assertFalse(unknown.commonUiState.value.isUiLoading)
    }

    @Test
    fun transactionsListThePackagesTheStudentBought() {
        val none = StandInApp.viewModel<TransactionViewModel>()
        await("transactions") { none.transactions.value != null }
        assertTrue(none.transactions.value!!.isEmpty())

        StandInApp.server.markBought(StandInApp.server.state.studentByMobile("+977", mobile)!!.id, "pkg-law-full")
        val vm = StandInApp.viewModel<TransactionViewModel>()
        await("transactions") { vm.transactions.value != null }
        assertEquals(listOf("Law Entrance Complete"), vm.transactions.value!!.map { it.packageName })
        assertEquals(1999.0, vm.transactions.value!!.single().amount)
    }

    @Test
    fun theSignedInStudentApprovesTheQrCodeOfAnotherDesktop() {
        // The other desktop waits on its login socket with the code its QR carries.
        val received = ArrayBlockingQueue<String>(1)
        val desktop = IO.socket(StandInApp.server.base, IO.Options().apply { transports = arrayOf("websocket") })
        desktop.on(Socket.EVENT_CONNECT) { desktop.emit(LOGIN_EVENT, "a1b2c3d4e5f60718") }
        desktop.on(LOGIN_EVENT) { args -> received.offer(args.first().toString()) }
        desktop.connect()
        await("clients") { StandInApp.server.sockets.clients.values.any { "a1b2c3d4e5f60718" in it.keys } }

        val vm = StandInApp.viewModel<DesktopLoginViewModel>()
        vm.onQrCodeChanged("not a code")
        vm.loginDesktop()
        await("error") { vm.commonUiState.value.error != null }
        assertEquals("This is not a desktop login code.", vm.commonUiState.value.error)
        vm.clearError()

        val qr = runBlocking {
            AesHelperNormal.encrypt(Json.encodeToString(DesktopQrData.serializer(), DesktopQrData("127.0.0.1", "a1b2c3d4e5f60718")).toByteArray()).encodeBase64()
        }
        vm.onQrCodeChanged(qr)
        vm.loginDesktop()
        await("isLoggedIn") { vm.isLoggedIn.value }
        val session = standInJson.decodeFromString(LoginResponseWrapper.serializer(), assertNotNull(received.poll(10, TimeUnit.SECONDS)))
        assertEquals("Ram Adhikari", session.data?.user?.fullName)
        desktop.close()
    }
}
