package com.midalio.home.dashboard

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

import com.selvario.home.dashboard.viewmodel.DashboardViewModel

// Pressing the 'R' key refreshes the dashboard; the event is consumed only in that case.
internal class KeyRefreshHandler(
    private val viewModel: DashboardViewModel,
) : (KeyEvent) -> Boolean {

    /**
     * Only KeyDown is matched, so one press refreshes once; the KeyUp of R is not consumed.
     */
    override fun invoke(event: KeyEvent): Boolean {
        return if (event.type == KeyEventType.KeyDown && event.key == Key.R) {
            viewModel.hitOnRefresh()
            true
        } else {
            // Returning false leaves every other key for other handlers.
            false
        }
    }

}
