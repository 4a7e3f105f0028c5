package com.selvario.common

import kotlin.random.Random

/**
 * The charset holds 62 characters, so each of the 13 picks is uniform over them and repeats are
 * possible.
 */
private const val CHARSET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

/**
 * Generates a random alphanumeric string of 13 characters.
 * @return A 13-character random string.
 */
fun generateRandom(): String {
    val stringBuilder = StringBuilder()

    // Repeat 13 times to generate the random string.
    repeat(13) {
        // Get a random character from the charset and append it to the builder.
        stringBuilder.append(CHARSET[Random.nextInt(CHARSET.length)])
    }

    // Return the final built string.
    return stringBuilder.toString()
}
