/*
 * Carries a chip's title and whether it is shown, shown by default.
 */
package com.selvario.components.filterchip.data

data class SChipData(val title: String = "", val shouldShow: Boolean = true)
