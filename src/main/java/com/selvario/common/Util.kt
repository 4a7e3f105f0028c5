package com.selvario.common

class Util {
    companion object{
        // Converts a decimal amount string into a Long with exactly two digits taken after the dot, for the Khalti SDK.
        fun convertStringToLongForKhalti(input: String): Long {
            // Split the input into two parts: before and after the dot
            val parts = input.split(".")
            // For example, "12.5" gives 1250, "7" gives 700, and "3.456" gives 345 because extra
            // digits are dropped, not rounded. Non-numeric input throws NumberFormatException.
            val beforeDot = parts[0]
            val afterDot = if (parts.size > 1) parts[1] else ""

            // Pad the after-dot part with '0' if it's less than 2 characters
            val afterDotPadded = afterDot.padEnd(2, '0').take(2) // Ensures exactly 2 characters

            // Combine both parts and return as Long
            return (beforeDot + afterDotPadded).toLong()
        }
    }
}
