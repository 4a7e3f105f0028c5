/*
 * Declares the auth feature's Koin module. It holds two singleton repositories that share the
 * dispatcher named "IODispatcher", plus five view models.
 */
package com.selvario.auth.di

import com.selvario.auth.createpassword.viewmodel.CreatePasswordViewModel
import com.selvario.auth.login.viewmodel.NumberCheckViewModel
import com.selvario.auth.otp.action.login.viewmodel.LoginViewModel
import com.selvario.auth.otp.viewmodel.OTPViewModel
import com.selvario.auth.repository.AuthLiveRepository
import com.selvario.auth.repository.AuthRepository
import com.selvario.auth.signup.viewmodel.SignUpViewModel
import com.selvario.network.di.AUTH_CLIENT
import org.koin.core.module.dsl.viewModelOf
import org.koin.core.qualifier.named
import org.koin.dsl.module

val authModule = module {
    // The AUTH_CLIENT qualifier picks which client binding this repository gets, while the middle
    // parameter uses the unqualified default.
    single { AuthRepository(get(AUTH_CLIENT), get(), get(named("IODispatcher"))) }
    single { AuthLiveRepository(get(), get(named("IODispatcher"))) }

    // The route-reading view models get the SavedStateHandle of their back stack entry.
    viewModelOf(::NumberCheckViewModel)
    // viewModelOf resolves every constructor parameter from Koin, so AuthRepository comes from the
    // single declared above.
    viewModelOf(::OTPViewModel)
    viewModelOf(::LoginViewModel)
    viewModelOf(::SignUpViewModel)
    viewModelOf(::CreatePasswordViewModel)
}
