/*
 * Koin modules that bind the desktop socket managers, with single making each one a shared
 * instance.
 */
package com.selvario.network.di

import com.selvario.network.socket.LoginSocketManager
import com.selvario.network.socket.SocketManager
import org.koin.dsl.module

fun socketModule() = module { single<SocketManager> { SocketManagerDesktop() } }

fun loginSocketModule() = module { single<LoginSocketManager> { LoginSocketManagerDesktop() } }
