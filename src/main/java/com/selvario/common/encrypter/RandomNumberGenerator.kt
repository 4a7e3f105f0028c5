package com.selvario.common.encrypter

import java.security.SecureRandom
import kotlin.math.pow
import kotlin.random.asKotlinRandom

/**
 *  This class generates two random numbers (firstNumber and secondNumber) of the given number of digits
 **/
class RandomNumberGenerator {
    // Number of digits of the generated numbers
    private val digits = 10

    // Cryptographically strong source for the generated numbers
    private val random = SecureRandom().asKotlinRandom()

    // Variables that will hold the generated random numbers
    val firstNumber: Long
    val secondNumber: Long

    init {
        // Define the lower and upper bounds for a `digits`-digit number
        val min = 10.0.pow(digits - 1).toInt()  // 10^(digits - 1) (inclusive)
        val max = 10.0.pow(digits).toInt()      // 10^digits, clamped to Int.MAX_VALUE (exclusive)
        val range =
            min until max  // Create a range that excludes the upper limit

        // Variables to store the valid generated numbers
        var number1 = 0L
        var number2 = 0L

        // Generate numbers until valid conditions are met
        do {
            number1 = range.random(random)
                .toLong()  // Generate a random number `number1` within the range
            number2 = range.random(random).toLong()  // Generate a random number `number2` within the range

        } while (
            !isValid(
                number1,
                number2
            )
        )  // Continue generating until the sum of the 4th and 6th digits is even and greater than 4

        // Assign the valid values to the class properties
        firstNumber = number1
        secondNumber = number2
    }

    // Validation logic for the generated numbers
    private fun isValid(number1: Long, number2: Long): Boolean {
        // Convert the numbers to string format for easy access to digits
        val number1Str = number1.toString()
        val number2Str = number2.toString()

        // Get the 4th digit of `number1` (index 3), and the 6th digit of `number2` (index 5)
        val digit1 = number1Str[3].digitToInt()
        val digit2 = number2Str[5].digitToInt()

        // Calculate the sum of the 4th and 6th digits
        val sum = digit1 + digit2

        // Condition to check if the sum is even and greater than 4
        return sum % 2 == 0 &&sum>4
    }
}
