package com.selvario.auth.login.viewmodel

import io.michaelrocks.libphonenumber.kotlin.PhoneNumberUtil
import io.michaelrocks.libphonenumber.kotlin.metadata.defaultMetadataLoader
import kotlin.test.Test
import kotlin.test.assertFails
import kotlin.test.assertFalse
import kotlin.test.assertTrue

// NumberCheckViewModel's check of a ten-digit number, made as it makes it (the view model itself waits for
// the auth repository): parse for region NP, then isValidNumber; a parse failure is its "Retry" branch.
class NepaliNumberCheckTest {
    private val phoneNumberUtil = PhoneNumberUtil.createInstance(defaultMetadataLoader())

    private fun isValid(number: String) = phoneNumberUtil.isValidNumber(phoneNumberUtil.parse(number, "NP"))

    @Test
    fun nepaliMobileNumbersPassAndOthersFail() {
        assertTrue(isValid("9800000001"))
        assertTrue(isValid("9841234567"))
        assertFalse(isValid("9991234567"))
        assertFalse(isValid("1234567890"))
        assertFails { phoneNumberUtil.parse("ninetyeight", "NP") }
    }
}
