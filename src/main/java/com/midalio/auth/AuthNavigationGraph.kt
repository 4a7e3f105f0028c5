/*
 * Registers the sign-in flow as a nested navigation graph and turns each screen's callbacks into
 * NavController calls. Login branches to OTP verification, password-only login or the teacher
 * form. Forgot-password also leads to OTP verification, which then goes on to registration, home
 * or password creation. Forward moves go through defaultNavigate. Every exit to HomeGraph pops the
 * whole auth graph first.
 */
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
import com.midalio.auth.teacher.TeacherScreen
import com.selvario.auth.AuthGraph
import com.selvario.auth.ChangePassword
import com.selvario.auth.ForgotPasswordRoute
import com.selvario.auth.Login
import com.selvario.auth.LoginOnly
import com.selvario.auth.OTPVerify
import com.selvario.auth.Register
import com.selvario.auth.TeacherFormRoute
import com.selvario.home.HomeGraph

/**
 * Every callback below acts on the navController passed in here, so it must be the controller that
 * hosts this graph.
 */
fun NavGraphBuilder.authGraph(navController: NavController){

    // Navigating to the AuthGraph route opens its start destination, Login.
    navigation<AuthGraph>(
        startDestination = Login
    ) {
        composable<Login> {
            LoginScreen(
                goOTPScreen = { phoneNumber, fullName ->
                    navController.defaultNavigate(OTPVerify(phoneNumber, fullName = fullName))
                },
                goHomeScreen = {
                    navController.navigate(HomeGraph) {
                        // Inclusive popUpTo removes Login and every other auth entry, plus the
                        // graph itself, so Back from home cannot return to sign-in.
                        popUpTo(AuthGraph) { inclusive = true }
                    }
                },
                goLoginOnlyScreen = { phoneNumber ->
                    navController.defaultNavigate(LoginOnly(phoneNumber = phoneNumber))
                },
                goTeacherFormScreen = { navController.defaultNavigate(TeacherFormRoute) }
            )
        }

        composable<TeacherFormRoute> {
            // Pops back to Login, the only destination here that opens this route.
            TeacherScreen(goBack = { navController.popBackStack() })
        }

        composable<LoginOnly> {
            LoginWithPasswordScreen(
                goBack = { navController.popBackStack() },
                goHomeScreen = {
                    navController.navigate(HomeGraph) {
                        popUpTo(AuthGraph) { inclusive = true }
                    }
                },
                goForgotPasswordScreen = { navController.defaultNavigate(ForgotPasswordRoute) }
            )
        }

        composable<ForgotPasswordRoute> {
            ForgotPasswordScreen(
                goBack = { navController.popBackStack() },
                goOTPScreen = { phoneNumber ->
                    navController.defaultNavigate(OTPVerify(phoneNumber, isFromResetPassword = true))
                }
            )
        }
        composable<ChangePassword> {
            CreatePasswordScreen(
                goSystemBack = { navController.navigateUp() },
                goAuthGraph = {
                    navController.navigate(AuthGraph) {
                        // Popping AuthGraph inclusively before navigating to it clears the OTP and
                        // ChangePassword entries and rebuilds the graph fresh at Login.
                        popUpTo(AuthGraph) { inclusive = true }
                    }
                }
            )
        }

        // Reached from two flows: Login passes a full name, while ForgotPasswordRoute sets
        // isFromResetPassword. OTPScreen reports the result through goRegisterScreen, goHomeScreen or
        // goCreatePasswordScreen.
        composable<OTPVerify> {
            OTPScreen(
                goRegisterScreen = { phoneNumber, generatedOTP, fullName ->
                    navController.defaultNavigate(Register(phoneNumber, generatedOTP, fullName))
                },
                goHomeScreen = {
                    navController.navigate(HomeGraph) {
                        popUpTo(AuthGraph) { inclusive = true }
                    }
                }, goCreatePasswordScreen = { dial, phoneNumber, generatedOtp ->
                    navController.defaultNavigate(
                        ChangePassword(
                            dialCode = dial,
                            phoneNumber = phoneNumber,
                            otp = generatedOtp
                        )
                    )
                }, goSystemBack = { navController.popBackStack() })
        }

        composable<Register> {
            RegisterScreen(
                goHomeScreen = {
                    navController.navigate(HomeGraph) {
                        popUpTo(AuthGraph) { inclusive = true }
                    }
                },
                goSystemBack = {
                    navController.popBackStack()
                }
            )
        }

    }
}

// Navigates without stacking duplicate destinations and restores saved state.
fun <T : Any> NavController.defaultNavigate(route: T) {
    this.navigate(route) {
        // If the route is already on top of the stack, that entry is reused, so a double tap
        // pushes only one copy.
        launchSingleTop = true
        restoreState = true
    }
}
