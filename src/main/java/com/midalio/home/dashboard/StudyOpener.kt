package com.midalio.home.dashboard

// opens the study screen.
internal class StudyOpener(
    private val goStudyScreen: () -> Unit,
) : () -> Unit {

    /**
     * Takes no arguments and only calls the bound navigation callback.
     */
    override fun invoke() {
        goStudyScreen()
    }

}
