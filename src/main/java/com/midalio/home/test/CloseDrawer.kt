/*
 * Suspends while the given drawer state animates its drawer closed.
 */
package com.midalio.home.test

import androidx.compose.material3.DrawerState

suspend fun closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}
