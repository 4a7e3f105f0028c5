/*
 * Opens the given drawer, suspending until its open animation finishes.
 */
package com.midalio.home.test

import androidx.compose.material3.DrawerState

private suspend fun openDrawer(drawerState: DrawerState) {
    drawerState.open()
}
