package com.midalio.home.test

import androidx.compose.runtime.Composable
import com.selvario.home.ui.test.viewmodel.DynamicLiveTestViewModel
import org.koin.compose.viewmodel.koinViewModel

/**
 * A timed test (route LiveChapterTest): the live test screen on its view model. [onSubmit] opens the score with
 * (testId, cases, isSubmitted, totalTime, topicId, questions JSON, test information JSON, subjectId, title).
 */
@Composable
fun DynamicLiveTestScreen(
    onSubmit: (String, String, Boolean, Int?, String?, String?, String, String?, String?) -> Unit,
    onNavigateToExplanation: (String, String?) -> Unit,
    onNavigateToFullPhoto: (String) -> Unit,
    onBack: () -> Unit,
) = LiveTestScreen(koinViewModel<DynamicLiveTestViewModel>(), onSubmit, onNavigateToExplanation, onNavigateToFullPhoto, onBack)
