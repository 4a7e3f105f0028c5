package com.selvario.components.conditionchecker.data

/** The label of one condition in a ConditionChecker. */
data class ConditionText(val text: String)
