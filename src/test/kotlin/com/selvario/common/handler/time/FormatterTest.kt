/*
 * Checks formatTime on second counts given as strings, and the date check that gates showing a
 * result.
 */
package com.selvario.common.handler.time

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class FormatterTest {
    @Test
    fun formatTimeShowsHoursOnlyWhenThereAreAny() {
        // 65 s is 01:05. 3725 s is 1 h 2 min 5 s, so only the second has an hours field.
        assertEquals("01:05", formatTime("65"))
        assertEquals("01:02:05", formatTime("3725"))
        assertEquals("00:00", formatTime("null"))
        assertEquals("00:00", formatTime("-5"))
        assertFailsWith<NumberFormatException> { formatTime("abc") }
    }

    @Test
    fun resultIsShownOnlyAfterItsDate() {
        assertTrue(shouldShowResult("2000-01-01T00:00:00Z"))
        assertFalse(shouldShowResult("2999-01-01T00:00:00Z"))
    }
}
