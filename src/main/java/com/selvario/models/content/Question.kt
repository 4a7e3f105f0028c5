/*
 * Models one test question for kotlinx.serialization, renaming the JSON keys questionType, _id,
 * multiSelectLimit and __v. Server-supplied fields are read-only; userAnswer, selected and the two
 * timing fields are mutable but still serialized, while the @Transient fields hold in-progress
 * answer state that is never written out and is reset to its defaults on decoding.
 */
package com.selvario.models.content

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Every property has a default, so decoding still succeeds when a key is missing; type and domain
 * fall back to non-null values, not null.
 */
@Serializable
data class Question(
    val negativeMarks: Float? = null,
    val positiveMarks: Float? = null,
    val question: String? = null,
    val solution: String? = null,
    val solutionMedia: String? = null,
    @SerialName("questionType")
    val type: Int? = 1,
    val answer: String? = null,
    val media: String? = null,
    val mediaType: String? = null,
    val level: String? = null,
    @SerialName("_id")
    val id: String? = null,
    val testId: String? = null,
    val hint: String? = null,
    val options: List<Option>? = null,
    val createdAt: String? = null,
    val dragOptions: List<String>? = null,
    val updatedAt: String? = null,
    @SerialName("multiSelectLimit")
    val maxSelections: Int? = null,
    @SerialName("__v")
    val v: Int? = null,
    val domain: String? = "https://sheets.example",
    val isAutoGrading: Boolean? = false,
    var userAnswer: String? = "",
    var selected: Boolean = false,
    var questionTime: Int = 0,
    var startTime: Int = 0,
    // --- Transient (runtime-only, never serialised) ---
    @Transient var selectedOptionIds: List<String> = emptyList(),
    @Transient var fillBlankAnswers: List<String> = emptyList(),
    @Transient var textAnswerHtml: String = "",
    @Transient var dropZoneAnswers: List<String> = ArrayList()
)
