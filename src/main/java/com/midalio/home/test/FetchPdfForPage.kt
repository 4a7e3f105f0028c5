/*
 * Loads the question, submitted or answer PDF for a pager page once that page is settled.
 */
package com.midalio.home.test

import androidx.compose.foundation.pager.PagerState
import com.selvario.home.ui.test.viewmodel.SubjectiveViewModel

/**
 * Fetches the appropriate PDF based on the current page
 */
internal fun fetchPdfForPage(pagerState: PagerState, page: Int, viewModel: SubjectiveViewModel) {
    // Returns early during a swipe or for a non-current page.
    if (pagerState.currentPage != page || pagerState.isScrollInProgress) return

    when (page) {
        0 -> viewModel.fetchQuestionPdf()
        1 -> viewModel.fetchSubmittedPdf()
        2 -> viewModel.fetchAnswerPdf()
    }
}
