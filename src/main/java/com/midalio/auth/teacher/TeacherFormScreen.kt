package com.midalio.auth.teacher

import androidx.compose.runtime.Composable
import com.selvario.auth.login.viewmodel.NumberCheckViewModel
import org.koin.compose.viewmodel.koinViewModel

/**
 * The view model comes from Koin unless a caller passes one.
 */
@Composable
fun TeacherScreen(
    goBack: () -> Unit = {},
    viewModel: NumberCheckViewModel = koinViewModel()
) {

}
