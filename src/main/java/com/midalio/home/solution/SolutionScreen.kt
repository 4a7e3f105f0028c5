package com.midalio.home.solution

import androidx.compose.runtime.Composable
import com.midalio.home.solution.components.DynamicSolutionCard
import com.selvario.components.titlebar.STitleBar
import com.selvario.home.ui.solution.viewmodel.SolutionViewModel
import org.koin.compose.viewmodel.koinViewModel

/**
 * One question's solution (route Solution): the student's answer marked against the key, and the explanation.
 */
@Composable
fun SolutionScreen(
    viewModel: SolutionViewModel = koinViewModel(),
    onExplanationClick: (String, String?) -> Unit,
    onPhotoClick: (String) -> Unit,
    onBackClick: () -> Unit,
) {
    STitleBar(title = "Solution", onBackClick = onBackClick) {
        DynamicSolutionCard(viewModel.studyQuestionResponse, onExplanationClick, onPhotoClick)
    }
}
