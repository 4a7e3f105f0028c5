/*
 * Renders a six-digit code entry as one BasicTextField whose decoration draws six boxes from the
 * current value. The caller owns the otp string: each edit is filtered and passed up, and the
 * boxes redraw only when the caller passes the new value back.
 */
package com.selvario.components.otp

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.selvario.components.text.STextView

/** Digits in a verification code. */
private const val OTP_LENGTH = 6

/**
 * The verification-code field: one box per digit. Only digits are kept, at most six; each change
 * reports the code and whether it is complete.
 */
@Composable
fun SOTPEditText(
    otp: String,
    onOTPChange: (String, Boolean?) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Non-digits are dropped and anything past six is cut, so pasting "12-34 567" reports "123456"
    // with true. An edit that filters to the current value, such as a typed letter, calls nothing.
    // The Boolean is never null here.
    BasicTextField(
        value = otp,
        onValueChange = { typed ->
            val digits = typed.filter { it.isDigit() }.take(OTP_LENGTH)
            if (digits != otp) onOTPChange(digits, digits.length == OTP_LENGTH)
        },
        modifier = modifier,
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        decorationBox = {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The box at index otp.length gets the thicker primary border to mark where the
                // next digit goes. With all six filled no index matches, so no box is highlighted.
                repeat(OTP_LENGTH) { index ->
                    val isCurrent = index == otp.length
                    Box(
                        modifier = Modifier
                            .size(44.dp)
                            .border(
                                width = if (isCurrent) 2.dp else 1.dp,
                                color = if (isCurrent) MaterialTheme.colorScheme.primary
                                else MaterialTheme.colorScheme.outline,
                                shape = RoundedCornerShape(10.dp)
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // getOrNull leaves the boxes past the typed digits empty instead of
                        // throwing.
                        STextView(
                            otp.getOrNull(index)?.toString() ?: "",
                            style = MaterialTheme.typography.titleLarge,
                            color = MaterialTheme.colorScheme.onBackground
                        )
                    }
                }
            }
        }
    )
}
