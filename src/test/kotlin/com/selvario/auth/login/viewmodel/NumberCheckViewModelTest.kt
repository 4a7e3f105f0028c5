/*
 * Exercises NumberCheckViewModel across the registration number check, password login, the teacher
 * form and the desktop QR-code login. Tests set fields through LoginEvent or properties and
 * trigger an action. They then read the outcome either with error(), which also clears it, or as a
 * navigation event from the shared navigation helper. The QR test runs two sides against
 * StandInApp's server. This view model opens a socket and waits, a signed-in DesktopLoginViewModel
 * approves the code, and the approval reaches the desktop through AuthLiveRepository.fetchLogin.
 */
package com.selvario.auth.login.viewmodel

import com.selvario.StandInApp
import com.selvario.authTest
import com.selvario.navigation
import com.selvario.auth.login.data.LoginEvent
import com.selvario.auth.repository.AuthLiveRepository
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.home.ui.desktoplogin.DesktopLoginViewModel
import com.selvario.localstorage.SLocalStoreRepository
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.withContext
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class NumberCheckViewModelTest {
    private fun viewModel() = StandInApp.viewModel<NumberCheckViewModel>()

    /**
     * Waits for the next non-null error and clears it before returning, so consecutive calls each
     * see a new message.
     */
    private suspend fun NumberCheckViewModel.error(): String? =
        commonUiState.first { it.errorMessage != null }.errorMessage.also { clearError() }

    /**
     * Narrows the shared navigation helper to this view model's responseEvent and commonUiState.
     */
    private suspend fun TestScope.navigation(vm: NumberCheckViewModel, event: LoginEvent) =
        navigation(vm.responseEvent, vm.commonUiState) { vm.onEvent(event) }

    @Test
    fun numbersThatAreEmptyShortOrNotNepaliAreRefused() = authTest {
        val vm = viewModel()
        // The cases are empty, eight digits, and ten digits not starting with 98. The number is
        // also assertEquals' message, so a failing case names itself.
        for (number in listOf("", "98000001", "1234567890")) {
            vm.onEvent(LoginEvent.UpdatePhoneNumber(number))
            vm.onEvent(LoginEvent.HitRegister)
            assertEquals("Please enter valid phone number", vm.error(), number)
        }
    }

    @Test
    fun aNewNumberGoesOnToTheOtpAndAKnownOneIsTurnedAway() = authTest {
        StandInApp.student("9800000012", "secret123")
        val vm = viewModel()
        vm.onEvent(LoginEvent.UpdateFullName("Ram Thapa"))
        vm.onEvent(LoginEvent.UpdatePhoneNumber("9800000011"))
        // A number with no account moves on with NavigateUp.
        assertEquals(CommonNavigationEvent.NavigateUp, navigation(vm, LoginEvent.HitRegister))

        // The same view model is reused. The number given an account at the start of the test is
        // turned away with the account-exists text.
        vm.onEvent(LoginEvent.UpdatePhoneNumber("9800000012"))
        vm.onEvent(LoginEvent.HitRegister)
        assertEquals("Already have an account with this number. Please try login.", vm.error())
    }

    @Test
    fun thePasswordScreenKeepsTheNumberTypedOnLogin() = authTest {
        // A phoneNumber route argument fills the field at construction, with no event needed.
        assertEquals("9800000041", StandInApp.viewModelWith<NumberCheckViewModel>("phoneNumber" to "9800000041").phoneNumber)
    }

    @Test
    fun passwordLoginShowsTheServersErrorOrStoresTheSessionAndGoesHome() = authTest {
        StandInApp.student("9800000021", "secret123")
        val vm = viewModel()
        vm.onEvent(LoginEvent.UpdatePhoneNumber("9800000021"))
        vm.onEvent(LoginEvent.UpdatePassword("wrong-one"))
        vm.onEvent(LoginEvent.HitLogin)
        // A wrong password comes back as this error message.
        assertEquals("Wrong password.", vm.error())

        vm.onEvent(LoginEvent.UpdatePassword("secret123"))
        assertEquals(CommonNavigationEvent.NavigateUpDirect, navigation(vm, LoginEvent.HitLogin))
        // A non-empty token in local storage shows the session was saved. orEmpty makes a missing
        // token fail the check instead of throwing.
        assertTrue(StandInApp.koin.get<SLocalStoreRepository>().getDataSync("token").orEmpty().isNotEmpty())
    }

    @Test
    fun theTeacherFormReachesTheServer() = authTest {
        val vm = viewModel()
        vm.teacherFullName = "Hari Prasad"
        vm.teacherPhoneNumber = "9800000031"
        vm.teacherWorking = "Yes"
        vm.teacherInstitution = "Valley School"
        vm.submitTeacherForm()
        // Success is reported through errorMessage too, which is why error() reads it.
        assertEquals("Success", vm.error())
        // Reads the server's recorded forms directly, so the check covers what arrived and not
        // only what the UI said.
        assertTrue(StandInApp.server.state.read { teacherForms.any { it["fullName"] == "Hari Prasad" } })
    }

    @Test
    fun aSignInApprovedForTheQrCodeLogsTheDesktopIn() = authTest {
        // The account holder's app, signed in, scans the QR code this desktop shows while it waits on its socket.
        val student = StandInApp.signIn()
        val vm = viewModel()
        // isIpLoading turning false marks the end of this setup. After that, socketOn and qrData
        // are read.
        vm.generateJSONForDesktop("127.0.0.1")
        vm.commonUiState.first { !it.isIpLoading }
        // The listener starts before the approval so it cannot miss the login pushed on socketOn.
        // first() ends it after one message.
        val signIn = async { StandInApp.koin.get<AuthLiveRepository>().fetchLogin(vm.socketOn).first() }
        // Runs on the IO dispatcher, off the test's own scheduler, until the server lists a client
        // whose keys hold socketOn. That way the approval below has a listener to reach.
        withContext(Dispatchers.IO) { StandInApp.await("the desktop") { StandInApp.server.sockets.clients.values.any { vm.socketOn in it.keys } } }
        val app = StandInApp.viewModel<DesktopLoginViewModel>()
        // The signed-in app side takes the code the desktop shows and approves it. isLoggedIn
        // turning true marks that done.
        app.onQrCodeChanged(vm.qrData!!)
        app.loginDesktop()
        app.isLoggedIn.first { it }

        // UNDISPATCHED starts collecting at once, so the event sent by setLoginPreference cannot
        // go out before anyone listens.
        val next = async(start = CoroutineStart.UNDISPATCHED) { vm.responseEvent.first() }
        vm.setLoginPreference(signIn.await())
        assertEquals(CommonNavigationEvent.NavigateUpDirect, next.await())
        // The desktop stores the approving student's id, the same one signIn returned.
        assertEquals(student, StandInApp.koin.get<SLocalStoreRepository>().getDataSync("studentId"))
    }
}
