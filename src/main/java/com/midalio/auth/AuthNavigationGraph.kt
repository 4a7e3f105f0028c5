package com.midalio.auth

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.navigation
import com.midalio.auth.createpassword.CreatePasswordScreen
import com.midalio.auth.forgetpassword.ForgotPasswordScreen
import com.midalio.auth.login.LoginScreen
import com.midalio.auth.loginonly.LoginWithPasswordScreen
import com.midalio.auth.otp.OTPScreen
import com.midalio.auth.register.RegisterScreen
import com.selvario.auth.AuthGraph
import com.selvario.auth.ChangePassword
import com.selvario.auth.ForgotPasswordRoute
import com.selvario.auth.Login
import com.selvario.auth.LoginOnly
import com.selvario.auth.OTPVerify
import com.selvario.auth.Register
import com.selvario.home.HomeGraph

fun NavGraphBuilder.authGraph(navController: NavController){

    // Login is the entry screen whenever AuthGraph itself is navigated to, including the reset
    // after a password change.
    navigation<AuthGraph>(
        startDestination = Login
    ) {
        composable<Login> {
            LoginScreen(
                onLoginWithOTPClick = { phoneNumber, fullName ->
                    navController.defaultNavigate(OTPVerify(phoneNumber, fullName = fullName))
                },
                onContinueWithoutLogin = {
                    navController.navigate(HomeGraph) {
                        // Removing AuthGraph inclusively clears every auth screen, so Back from
                        // Home exits instead of returning to Login. The same pattern is used on
                        // every path into HomeGraph.
                        popUpTo(AuthGraph) { inclusive = true }
                    }
                },
                onLoginWithPasswordClick = { phoneNumber ->
                    navController.defaultNavigate(LoginOnly(phoneNumber = phoneNumber))
                }
            )
        }

        composable<LoginOnly> {
            LoginWithPasswordScreen(
                onBackClick = { navController.popBackStack() },
                onLoginSuccess = {
                    navController.navigate(HomeGraph) {
                        popUpTo(AuthGraph) { inclusive = true }
                    }
                },
                onForgotPasswordClick = { navController.defaultNavigate(ForgotPasswordRoute) }
            )
        }

        composable<ForgotPasswordRoute> {
            ForgotPasswordScreen(
                onBackClick = { navController.popBackStack() },
                onSendOTPClick = { phoneNumber ->
                    navController.defaultNavigate(OTPVerify(phoneNumber, isForgotPassword = true))
                }
            )
        }
        composable<ChangePassword> {
            CreatePasswordScreen(
                onBackClick = { navController.navigateUp() },
                onSuccessClick = {
                    navController.navigate(AuthGraph) {
                        // Success navigates to AuthGraph and pops the old AuthGraph inclusively,
                        // so the forgot-password, OTP and change-password entries are dropped and
                        // the flow restarts at a fresh Login as the start destination.
                        popUpTo(AuthGraph) { inclusive = true }
                    }
                }
            )
        }

        // Reached from two flows: Login passes a full name, while ForgotPasswordRoute sets
        // isForgotPassword. OTPScreen reports the result through onContinueClick, onLoginClick or
        // onForgetContinueClick.
        composable<OTPVerify> {
            OTPScreen(
                onContinueClick = { phoneNumber, generatedOTP, fullName ->
                    navController.defaultNavigate(Register(phoneNumber, generatedOTP, fullName))
                },
                onLoginClick = {
                    navController.navigate(HomeGraph) {
                        popUpTo(AuthGraph) { inclusive = true }
                    }
                }, onForgetContinueClick = { dial, phoneNumber, generatedOtp ->
                    navController.defaultNavigate(
                        ChangePassword(
                            dialCode = dial,
                            phoneNumber = phoneNumber,
                            otp = generatedOtp
                        )
                    )
                }, onBackClick = { navController.popBackStack() })
        }

        composable<Register> {
            RegisterScreen(
                onSuccessRegister = {
                    navController.navigate(HomeGraph) {
                        popUpTo(AuthGraph) { inclusive = true }
                    }
                },
                onCancelClick = {
                    navController.popBackStack()
                }
            )
        }

    }
}

// Navigates without stacking duplicate destinations and restores saved state.
fun <T : Any> NavController.defaultNavigate(route: T) {
    this.navigate(route) {
        // A repeated tap while the same destination is already on top reuses that entry instead of
        // stacking a second copy.
        launchSingleTop = true
        restoreState = true
    }
}
