/*
 * Covers SignUpViewModel's validation messages, a full registration with the sent OTP and a photo,
 * and RegisterForm's qualification picker rendered on its own. fill sets the four text fields
 * through events, so each case overwrites the whole form. Gender and photo are set separately. The
 * registration test then reads the created student back from StandInApp's server and compares its
 * id with the one stored locally.
 */
package com.selvario.auth.signup

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.midalio.auth.register.components.RegisterForm
import com.selvario.models.auth.signup.QualResponse
import com.selvario.StandInApp
import com.selvario.authTest
import com.selvario.navigation
import com.selvario.auth.otp.viewmodel.OTPViewModel
import com.selvario.auth.signup.data.SignUpEvent
import com.selvario.auth.signup.viewmodel.SignUpViewModel
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.localstorage.SLocalStoreRepository
import kotlinx.coroutines.flow.first
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull

class SignUpViewModelTest {
    /**
     * otp defaults to null for the validation cases. Only the registration test passes a real
     * code.
     */
    private fun viewModel(phone: String, otp: String? = null) =
        StandInApp.viewModelWith<SignUpViewModel>("phoneNumber" to phone, "otp" to otp, "fullName" to "Gita Rai")

    private fun SignUpViewModel.fill(name: String, email: String, password: String, confirm: String) {
        onEvent(SignUpEvent.UpdateFullName(name))
        onEvent(SignUpEvent.UpdateEmailAddress(email))
        onEvent(SignUpEvent.UpdatePassword(password))
        onEvent(SignUpEvent.UpdateConfirmPassword(confirm))
    }

    @Test
    fun eachFieldRuleStopsRegistrationWithItsMessage() = authTest {
        val vm = viewModel("9800000051")
        // Each case breaks exactly one rule while the fields before it stay valid: name, name
        // characters, email, password, length, confirmation, match. An empty email passes, as
        // several cases show; only a malformed one is refused.
        val cases = listOf(
            listOf("", "", "secret123", "secret123") to "Please enter full name",
            listOf("Gita R4i", "", "secret123", "secret123") to "Please enter valid full name",
            listOf("Gita Rai", "gita@", "secret123", "secret123") to "Invalid email format",
            listOf("Gita Rai", "", "", "") to "Please enter password",
            listOf("Gita Rai", "", "short", "short") to "Password must be at least 8 characters",
            listOf("Gita Rai", "gita@example.com", "secret123", "") to "Please enter confirm password",
            listOf("Gita Rai", "", "secret123", "secret124") to "Password and confirm password does not match",
        )
        for ((fields, message) in cases) {
            vm.fill(fields[0], fields[1], fields[2], fields[3])
            vm.onEvent(SignUpEvent.HitSignUp)
            // fields.toString() labels a failing case.
            assertEquals(message, vm.commonUiState.first { it.errorMessage != null }.errorMessage, fields.toString())
            vm.clearError()
        }
        vm.fill("Gita Rai", "", "secret123", "secret123")
        // Gender is checked with every text field valid, and an empty selection is refused.
        vm.onEvent(SignUpEvent.UpdateSelectedGender(""))
        vm.onEvent(SignUpEvent.HitSignUp)
        assertEquals("Please select gender", vm.commonUiState.first { it.errorMessage != null }.errorMessage)
    }

    @Test
    fun registeringWithTheSentOtpAndAPhotoSignsTheStudentIn() = authTest {
        // Created before the code is read, so StandInApp.otp has a code for this number.
        StandInApp.viewModelWith<OTPViewModel>("phoneNumber" to "9800000052", "fullName" to "Gita Rai")
        val vm = viewModel("9800000052", StandInApp.otp("9800000052"))
        vm.fill("Gita Rai", "gita@example.com", "secret123", "secret123")
        vm.onEvent(SignUpEvent.UpdateSelectedGender("Female"))
        // A 4×4 bitmap is enough to give the registration a photo.
        vm.selectedImage = ImageBitmap(4, 4)
        assertEquals(CommonNavigationEvent.NavigateUp, navigation(vm.responseEvent, vm.commonUiState) { vm.onEvent(SignUpEvent.HitSignUp) })

        val student = assertNotNull(StandInApp.server.state.studentByMobile("+977", "9800000052"))
        // The selected Female is stored in lower case.
        assertEquals("female", student.gender)
        assertNotNull(student.profileImage)
        // The new student's id is in local storage, so registering also signs the student in.
        assertEquals(student.id, StandInApp.koin.get<SLocalStoreRepository>().getDataSync("studentId"))
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun aQualificationFromTheGivenListCanBeChosen() = runComposeUiTest {
        val chosen = mutableListOf<Pair<String, String>>()
        val qualifications = listOf(QualResponse("q-ba", "BA LLB"), QualResponse("q-llm", "LLM"))
        setContent { RegisterForm(listOfQualification = qualifications, onQualificationSelectionChanged = { id, name -> chosen += id to name }) }
        // Clicking the Qualification field opens the list. Picking LLM must report exactly its id
        // and name, once.
        onNodeWithText("Qualification").performClick()
        onNodeWithText("LLM").performClick()
        assertEquals(listOf("q-llm" to "LLM"), chosen)
    }
}
