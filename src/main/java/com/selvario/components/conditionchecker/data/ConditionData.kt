/*
 * Pairs a condition text with a validity flag; only the flag can be reassigned after construction.
 */
package com.selvario.components.conditionchecker.data

data class ConditionData(
  var isValid: Boolean, val condition: ConditionText
)
