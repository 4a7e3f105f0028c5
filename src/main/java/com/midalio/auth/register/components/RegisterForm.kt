/*
 * Renders a registration form that keeps no field state of its own. Every value comes in as a
 * parameter, and every edit or selection goes out through a callback, so the caller must hold the
 * state and pass updated values back for the fields to change. The qualification responses are
 * turned into display labels. The qualification dropdown reports both the chosen entry's id and
 * its label.
 */
package com.midalio.auth.register.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.midalio.auth.register.data.listOfGender
import com.selvario.components.dropdown.SSelectionDropdown
import com.selvario.components.edittext.SEditText
import com.selvario.models.auth.signup.QualResponse

/**
 * With every default left in place, the form shows empty fields, ignores input through no-op
 * callbacks, and shows no qualification dropdown.
 */
@Composable
fun RegisterForm(
    modifier: Modifier = Modifier,
    firstNameValueText: String = "",
    emailValueText: String = "",
    genderValueText: String = "",
    qualificationValue: String = "",
    passwordValueText: String = "",
    confirmPasswordValueTest: String = "",
    listOfQualification: List<QualResponse>? = null,
    onQualificationSelectionChanged: (String, String) -> Unit = { _, _ -> },
    onGenderSelectionChanged: (String) -> Unit = {},
    onEmailValueChange: (String) -> Unit = {},
    onFirstNameValueChange: (String) -> Unit = {},
    onConfirmPasswordValueChange: (String) -> Unit = {},
    onPasswordValueChange: (String) -> Unit = {}
) {

    // List of strings
    val listOfStringQualification by remember(listOfQualification) {
        // Keyed on listOfQualification, so passing a different list rebuilds the labels. A null
        // list gives an empty label list, which hides the qualification dropdown.
        derivedStateOf {
            // A null name becomes an empty string rather than being dropped, so label positions
            // match list positions. For example, [A, B with null name] gives ["A", ""], and index
            // 1 still maps back to B.
            listOfQualification?.map { it.name.orEmpty() } ?: emptyList()
        }
    }

    // Stacks the fields with 16dp gaps between them and centres them horizontally.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Full name
        SEditText(
            value = firstNameValueText,
            label = "Full name",
            onValueChange = onFirstNameValueChange
        )

        // Email
        SEditText(
            value = emailValueText,
            label = "E-mail",
            onValueChange = onEmailValueChange,
            keyboardType = KeyboardType.Email,
            imeAction = ImeAction.Done
        )

        // Password
        SEditText(
            value = passwordValueText,
            label = "Password",
            onValueChange = onPasswordValueChange,
            keyboardType = KeyboardType.Password,
        )

        // Confirm password
        SEditText(
            value = confirmPasswordValueTest,
            label = "Confirm password",
            onValueChange = onConfirmPasswordValueChange,
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Done
        )

        // Gender
        SSelectionDropdown(
            selectedOption = genderValueText,
            selectionOptions = listOfGender,
            onOptionSelected = { clickedIndex ->
                onGenderSelectionChanged(listOfGender[clickedIndex])
            }
        )

        // Qualification, when the caller passes any; a label's index is its QualResponse's.
        if (listOfStringQualification.isNotEmpty()) {
            // The clicked index is used in both lists. Index 2 sends listOfQualification[2].id and
            // label 2, and a null id is sent as an empty string.
            SSelectionDropdown(
                selectedOption = qualificationValue,
                defaultOption = "Qualification",
                selectionOptions = listOfStringQualification,
                onOptionSelected = { clickedIndex ->
                    onQualificationSelectionChanged(
                        listOfQualification?.get(clickedIndex)?.id.orEmpty(),
                        listOfStringQualification[clickedIndex]
                    )
                }
            )
        }
    }
}
