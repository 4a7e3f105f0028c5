package com.selvario.models

/**
 * How a question is answered; Question.type numbers them from 1 in this order.
 */
enum class QuestionType { STANDARD, MULTIPLE_ANSWER, FILL_BLANK, QUESTION_TEXT, DRAG_AND_DROP, EXCEL_SHEET }

// An unknown or missing number is a standard question.
fun getQuestionType(type: Int?): QuestionType = QuestionType.entries.getOrNull((type ?: 1) - 1) ?: QuestionType.STANDARD
