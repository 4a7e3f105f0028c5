package com.selvario.home.ui.test.data

/**
 * One cell of the question grid: the question's index and whether it was seen and answered.
 */
class QuestionNumberModel(val itemNumber: Int) {
    var isWatched: Boolean = false
    var isGiven: Boolean = false
}
