/*
 * Holds one pattern: an email address ending in two or more letters.
 */
package com.selvario.constant

object Regex {
    /**
     * Written fully qualified because this object's own name hides kotlin.text.Regex.
     */
    val EMAIL_PATTERN = kotlin.text.Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")
}
