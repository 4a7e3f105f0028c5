/*
 * Same call as openDrawer: suspends while the drawer animates open.
 */
package com.midalio.home.test

import androidx.compose.material3.DrawerState

suspend fun openDrawerTwo(drawerState: DrawerState) {
    drawerState.open()
}
