/*
 * Suspends while the given drawer state animates its drawer open.
 */
package com.midalio.home.test

import androidx.compose.material3.DrawerState

suspend fun openDrawer(drawerState: DrawerState) {
    drawerState.open()
}
