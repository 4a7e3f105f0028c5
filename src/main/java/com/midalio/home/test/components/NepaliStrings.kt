package com.midalio.home.test.components

// Nepali labels of the question components.
object NepaliStrings {
    const val VIEW_SHEET_BUTTON = "शीट हेर्नुहोस्"
}
