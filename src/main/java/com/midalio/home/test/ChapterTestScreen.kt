package com.midalio.home.test

import androidx.compose.runtime.Composable
import com.selvario.home.ui.test.viewmodel.ChapterTestViewModel
import org.koin.compose.viewmodel.koinViewModel

/**
 * An untimed practice test (route ChapterTest): the live test screen without a countdown, submitted from its
 * last question.
 */
@Composable
fun ChapterTestScreen(
    onNavigateToExplanation: (String, String?) -> Unit,
    onSubmit: (String, String, Boolean, Int?, String?, String?, String, String?, String?) -> Unit,
    onNavigateToFullPhoto: (String) -> Unit,
    onBack: () -> Unit,
) = LiveTestScreen(koinViewModel<ChapterTestViewModel>(), onSubmit, onNavigateToExplanation, onNavigateToFullPhoto, onBack)
