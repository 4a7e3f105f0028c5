/*
 * Checks four rules: paging stops at the last page, an owned package cannot be bought again, an
 * unconfirmed payment unlocks nothing, and paid videos and tests open only once bought. Ownership
 * is changed on the server with markBought, and only view models created afterwards are expected
 * to see the change. The description helper waits for both the loading flag and the purchase
 * status before a test reads either.
 */
package com.selvario.home.ui

import com.selvario.common.handler.event.CommonNavigationEvent
import androidx.compose.runtime.mutableStateOf
import com.midalio.home.categories.second.TestItemClick
import com.midalio.home.categories.second.VideoItemClick
import com.selvario.home.CategorySecond
import com.selvario.home.Description
import com.selvario.home.PackageList
import com.selvario.home.SelectPayment
import com.selvario.StandInApp
import com.selvario.StandInApp.await
import com.selvario.StandInApp.viewModel
import com.selvario.home.ui.categories.second.viewmodel.CategoriesSecondViewModel
import com.selvario.home.ui.courselist.PackageListViewModel
import com.selvario.home.ui.description.viewmodel.DescriptionViewModel
import com.selvario.home.ui.payment.data.PaymentType
import com.selvario.home.ui.payment.viewmodel.SelectPaymentViewModel
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/**
 * The rules the purchase and browsing jobs rest on: paging ends, what is bought can't be bought again, and a
 * payment the service does not confirm buys nothing.
 */
class PurchaseRulesTest {
    /**
     * signIn returns the student's id, which markBought needs.
     */
    private val student = StandInApp.signIn()

    /**
     * isPurchased is awaited too, because loading can end before the purchase status is known.
     */
    private fun description(packageId: String) = viewModel<DescriptionViewModel>(Description(packageId)).also { vm ->
        await("description of $packageId") { !vm.commonUiState.value.isLoading && vm.isPurchased.value != null }
    }

    @Test
    fun pagingStopsAtTheLastPage() {
        val vm = viewModel<PackageListViewModel>(PackageList("crs-law"))
        await("first page") { vm.packagesPagingState.value.items.isNotEmpty() }

        vm.loadPackagesNextPage()
        // A fixed sleep is used instead of await, because the expected result is that nothing
        // changes, so there is no condition to wait for.
        Thread.sleep(500)

        val paging = vm.packagesPagingState.value
        // The two law packages fit on one page, so the current page stays 1 and no request goes
        // out.
        assertEquals(1, paging.currentPage)
        assertFalse(paging.isLoading || paging.isError, "no page past the last one is asked for")
        assertEquals(2, paging.items.size)
    }

    @Test
    fun aPackageOwnedCannotBeBoughtAgain() {
        // The free package is every student's; the paid one only once bought.
        assertTrue(description("pkg-law-free").commonUiState.value.isPrimaryButtonDisabled)
        // The civil package is not owned yet, so its buy button is enabled.
        assertFalse(description("pkg-civil").commonUiState.value.isPrimaryButtonDisabled)

        StandInApp.server.markBought(student, "pkg-civil")
        // A new description is built after the purchase so that it loads the updated ownership.
        val bought = description("pkg-civil")
        assertEquals(true, bought.isPurchased.value)
        assertTrue(bought.commonUiState.value.isPrimaryButtonDisabled)
    }

    @Test
    fun anUnconfirmedPaymentLeavesThePackageLocked() {
        val pay = viewModel<SelectPaymentViewModel>(SelectPayment("pkg-law-full", "Law Entrance Complete", "1999", "365", "days", "", true))
        // Choosing this payment sets the payment type and emits NavigateUp at once, before any
        // verification.
        pay.clickedEsewaPayment()
        assertEquals(PaymentType.ESEWA, pay.paymentTypeMain)
        assertEquals(CommonNavigationEvent.NavigateUp, pay.responseEvent.value)

        pay.verificationEsewaPaymentSystem(verificationId = "txn-1", amount = "1999", noteDate = "2025-01-01")
        // While verification is in flight, shouldGoBack stays false.
        assertFalse(pay.shouldGoBack, "back waits for the verification")
        await("verification") { !pay.commonUiState.value.isVerificationLoading }

        // The server does not confirm the payment: verification fails, going back is allowed, and
        // the error message is set.
        assertFalse(pay.isPaymentVerified.value)
        assertTrue(pay.shouldGoBack)
        assertEquals("Payment not confirmed.", pay.commonUiState.value.errorMessage)
        val after = description("pkg-law-full")
        // A fresh description shows the package still not purchased, with its buy button enabled.
        assertEquals(false, after.isPurchased.value)
        assertFalse(after.commonUiState.value.isPrimaryButtonDisabled)
    }

    @Test
    fun paidContentOpensOnlyOnceBought() {
        // The local helper builds the sub-course view model for the law course and waits until it
        // has loaded.
        fun subCourse(id: String) = viewModel<CategoriesSecondViewModel>(CategorySecond(id, "crs-law", "Law Entrance")).also { vm ->
            await("sub-course $id") { !vm.commonUiState.value.isLoading }
        }
        // opened records each id passed to an open callback. The first element of dialogue is the
        // flag that shows the locked-content dialog.
        val opened = mutableListOf<String>()
        val dialogue = mutableStateOf(Triple(false, "", ""))

        val free = subCourse("sub-const")
        // VideoItemClick builds a click handler, and the trailing () invokes it. A free video
        // opens with no dialog.
        VideoItemClick(free.videos.value!!.first { it.isPaid != true }, free, { id, _ -> opened += id }, dialogue)()
        assertEquals(listOf("vid-rights-1"), opened)
        assertFalse(dialogue.value.first)

        val locked = subCourse("sub-legal")
        VideoItemClick(locked.videos.value!!.single(), locked, { id, _ -> opened += id }, dialogue)()
        // The test's click handler is then invoked with the test's name.
        TestItemClick(locked.tests.value!!.single(), locked, { opened += it }, dialogue)("Reasoning practice")
        assertEquals(listOf("vid-rights-1"), opened, "nothing paid opens")
        // Neither locked item opened, and the dialog shows "Test", the type of the last locked
        // item clicked.
        assertEquals(Triple(true, "", "Test"), dialogue.value)
        // After a locked click, the view model looks up the package that sells this content.
        await("selling package") { locked.contentPackageId.value != null && !locked.commonUiState.value.isVerificationLoading }
        assertEquals("pkg-law-full", locked.contentPackageId.value)

        StandInApp.server.markBought(student, "pkg-law-full")
        // A new view model is created after markBought, so the same video now opens.
        val bought = subCourse("sub-legal")
        VideoItemClick(bought.videos.value!!.single(), bought, { id, _ -> opened += id }, dialogue)()
        assertEquals(listOf("vid-rights-1", "vid-reason-1"), opened)
    }
}
