package com.selvario.common.handler.formatting

import java.util.Locale

// The number with [decimals] digits after the point (1.5 with 2 gives "1.50"); null stays null.
fun formatDecimal(value: Number?, decimals: Int): String? =
    value?.let { String.format(Locale.ROOT, "%.${decimals}f", it.toDouble()) }
