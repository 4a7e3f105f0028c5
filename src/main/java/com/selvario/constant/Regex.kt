package com.selvario.constant

/**
 * Patterns the forms check their input against.
 */
object Regex {
    // local part, "@", then dot-separated domain labels ending in a top-level domain of two or more letters
    val EMAIL_PATTERN = kotlin.text.Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")
}
