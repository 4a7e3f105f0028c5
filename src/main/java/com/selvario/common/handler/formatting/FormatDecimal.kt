package com.selvario.common.handler.formatting

import java.util.Locale

<<<<<<< HEAD
/**
 * The number with the given count of decimals ("1999.00" for 1999.0 and 2), or null when there is no number.
 */
fun formatDecimal(value: Double?, decimals: Int): String? =
    value?.let { String.format(Locale.US, "%.${decimals}f", it) }
=======
// The number with [decimals] digits after the point (1.5 with 2 gives "1.50"); null stays null.
fun formatDecimal(value: Number?, decimals: Int): String? =
    value?.let { String.format(Locale.ROOT, "%.${decimals}f", it.toDouble()) }
>>>>>>> tests
