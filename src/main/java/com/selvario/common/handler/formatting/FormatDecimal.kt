package com.selvario.common.handler.formatting

import java.util.Locale

/**
 * The number with the given count of decimals ("1999.00" for 1999.0 and 2), or null when there is no number.
 */
fun formatDecimal(value: Double?, decimals: Int): String? =
    value?.let { String.format(Locale.US, "%.${decimals}f", it) }
