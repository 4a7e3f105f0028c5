/*
 * Each test builds a fresh signed-in student, then drives the profile and transaction view models
 * against the in-process server and waits with await for their asynchronous state before
 * asserting. The profile test also checks that signOut empties the session keys in local storage.
 * The transactions test shows that a view model created before a purchase lists nothing, while one
 * created after markBought lists the bought package.
 */
package com.selvario.home.account

import com.selvario.StandInApp
import com.selvario.StandInApp.await
import com.selvario.home.ui.profile.viewmodel.ProfileViewModel
import com.selvario.home.ui.transaction.TransactionViewModel
import com.selvario.localstorage.SLocalStoreRepository
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class AccountPagesTest {
    /**
     * Each test instance registers its own student, so the returned mobile number is unique to
     * this test. signIn follows register so the view models load that student's session.
     */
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
        // All three session keys must be gone after sign-out, and getDataSync reports an absent
        // key as null.
        assertNull(store.getDataSync("token"))
        assertNull(store.getDataSync("studentId"))
        assertNull(store.getDataSync("name"))
    }

    @Test
    fun transactionsListThePackagesTheStudentBought() {
        val none = StandInApp.viewModel<TransactionViewModel>()
        // A non-null list means the load has finished, because an empty result arrives as an empty
        // list rather than null.
        await("transactions") { none.transactions.value != null }
        assertTrue(none.transactions.value!!.isEmpty())

        StandInApp.server.markBought(StandInApp.server.state.studentByMobile("+977", mobile)!!.id, "pkg-law-full")
        // A second view model is created so that its fetch runs after the purchase is recorded on
        // the server.
        val vm = StandInApp.viewModel<TransactionViewModel>()
        await("transactions") { vm.transactions.value != null }
        assertEquals(listOf("Law Entrance Complete"), vm.transactions.value!!.map { it.packageName })
        // The amount is the package's price, 1999.0, the same value the description page shows as
        // its discount price.
        assertEquals(1999.0, vm.transactions.value!!.single().amount)
    }
}
