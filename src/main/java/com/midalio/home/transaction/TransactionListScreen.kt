/*
 * Collects the view model's common UI state and its transaction list, both tied to the lifecycle,
 * and renders them inside a title bar. The loading flag goes to the bar. An error is shown once as
 * a toast. The transactions become a lazy list of rows with a caption of amount and date.
 */
package com.midalio.home.transaction

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selvario.components.item.SItem
import com.selvario.components.text.STextView
import com.selvario.components.titlebar.STitleBar
import com.selvario.components.toast.SToast
import com.selvario.constant.DateTimeUtils
import com.selvario.home.ui.transaction.TransactionViewModel
import org.koin.compose.viewmodel.koinViewModel

/** The student's purchases: package, amount and date. */
@Composable
fun TransactionListScreen(
    viewModel: TransactionViewModel = koinViewModel(),
    onBackClick: () -> Unit = {},
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and the
    // last value stays shown meanwhile.
    val commonUiState by viewModel.commonUiState.collectAsStateWithLifecycle()
    val transactions by viewModel.transactions.collectAsStateWithLifecycle()

    // clearError runs in the same composition that shows the toast, so the next state has no error
    // and the toast is not raised again on each recomposition.
    commonUiState.error?.let {
        SToast(it)
        viewModel.clearError()
    }

    STitleBar(title = "Transactions", onBackClick = onBackClick, isLoading = commonUiState.isUiLoading, isScrollable = false) {
        // Only an empty non-null list shows the message. A null list shows neither the message nor
        // any rows.
        if (transactions?.isEmpty() == true) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                STextView("No transactions yet")
            }
        }
        LazyColumn {
            // Rows with an id are keyed by it, and the others by hashCode. An amount of 1500 with
            // no currency reads "NPR 1500", and any missing part is dropped along with its
            // separator.
            items(transactions.orEmpty(), key = { it.id ?: it.hashCode() }) { transaction ->
                SItem(
                    titleText = transaction.packageName.orEmpty(),
                    caption = listOfNotNull(
                        transaction.amount?.let { "${transaction.currency ?: "NPR"} ${it.toInt()}" },
                        transaction.createdAt?.let { DateTimeUtils.changeDate(it, "yyyy-MM-dd") }
                    ).joinToString(" · "),
                    showTrailingIcon = false
                )
            }
        }
    }
}
