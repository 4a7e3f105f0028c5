/*
 * Shows a registration form whose field values live in SignUpViewModel, and sends every edit and
 * the final submit to it as SignUpEvent values through onEvent. The screen observes two streams
 * from the view model. Common UI state drives the error dialog and the Complete button's loading
 * state. A response event calls goHomeScreen when it is a NavigateUp. A profile image comes from a
 * crop dialog or, when the platform name is "wasm", from a separate file picker. Both write the
 * result into viewModel.selectedImage, which swaps the placeholder avatar for the picked image.
 */
package com.midalio.auth.register

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.midalio.auth.register.components.RegisterForm
import com.midalio.getPlatform
import com.selvario.auth.signup.data.SignUpEvent
import com.selvario.auth.signup.viewmodel.SignUpViewModel
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.components.button.secondary.SSecondaryButton
import com.selvario.components.circle.ThemedProfilePicture
import com.selvario.components.dialog.ErrorDialog
import com.selvario.components.icon.SIconView
import com.selvario.components.image.SImageView
import com.selvario.components.imagepicker.FilePickerDialog
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.titletext.SSubTitleText
import com.selvario.components.titlebar.STitleBar
import com.selvario.models.ErrorData
import network.chaintech.cmpimagepickncrop.CMPImagePickNCropDialog
import network.chaintech.cmpimagepickncrop.imagecropper.ImageAspectRatio
import network.chaintech.cmpimagepickncrop.imagecropper.CircleImgCropShape
import network.chaintech.cmpimagepickncrop.imagecropper.rememberImageCropper
import org.koin.compose.viewmodel.koinViewModel

/**
 * The view model defaults to a Koin-provided instance, so callers usually pass only the navigation
 * callbacks. goSystemBack has no default and is wired to the title bar's back action.
 */
@Composable
internal fun RegisterScreen(
    modifier: Modifier = Modifier,
    goHomeScreen: () -> Unit = {},
    viewModel: SignUpViewModel = koinViewModel(),
    goSystemBack: () -> Unit
) {

    val focusManager = LocalFocusManager.current

    val commonUiState = viewModel.commonUiState.collectAsStateWithLifecycle()

    // The initial value is null, so the effect below sees no event until the view model emits one.
    // Collection pauses while the lifecycle is below STARTED.
    val responseEvent = viewModel.responseEvent.collectAsStateWithLifecycle(null)

    // Controls only the web file picker, and is kept separate from openImagePicker, which controls
    // the crop dialog for other platforms.
    var shouldShowFilePickerWasm by remember { mutableStateOf(false) }

    // The effect restarts only when the event value changes, so an event equal to the previous one
    // does not call goHomeScreen again. Any event other than NavigateUp is ignored.
    LaunchedEffect(responseEvent.value) {
        responseEvent.value?.let {
            if (it is CommonNavigationEvent.NavigateUp)
                goHomeScreen()
        }
    }

    // The dialog stays in the composition for as long as error is non-null. Dismissing it calls
    // clearError on the view model.
    commonUiState.value.error?.run {
        ErrorDialog(ErrorData(this), onDismiss = {
            viewModel.clearError()
        })
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // imageCropper holds the crop dialog's state. openImagePicker is read by that dialog and
        // also written back by it through imagePickerDialogHandler, so closing the dialog resets
        // the flag.
        val imageCropper = rememberImageCropper()
        var openImagePicker by remember { mutableStateOf(false) }
        STitleBar(
            title = "Registration ",
            horizontalAlignment = Alignment.CenterHorizontally,
            onBackClick = goSystemBack
        ) {

            SSubTitleText(
                title = "Tell us more about you",
                subTitle = "This help us personalize your learning experience."
            )

            // Once an image is picked, it is shown in a 100 dp circle that can be tapped again to
            // replace it. clearFocus runs first so that any focused form field gives up focus
            // before a picker opens.
            viewModel.selectedImage?.let {
                SImageView(
                    imgUri = it,
                    modifier = Modifier.size(100.dp).fillMaxWidth()
                        .align(Alignment.CenterHorizontally).clip(CircleShape).sClickable{
                            focusManager.clearFocus()
                            // check browser
                            if (getPlatform().name == "wasm") {
                                shouldShowFilePickerWasm = true
                            } else {
                                openImagePicker = true
                            }
                        })
            }


            // This branch and the one above are mutually exclusive, so exactly one avatar shows.
            // The placeholder has an add icon overlaid on its bottom-end corner.
            if (viewModel.selectedImage == null) {
                Box(
                    modifier = Modifier.size(100.dp).fillMaxWidth()
                        .align(Alignment.CenterHorizontally),
                    contentAlignment = Alignment.TopStart
                ) {
                    ThemedProfilePicture(modifier = Modifier.size(100.dp).fillMaxWidth()
                        .sClickable {
                            focusManager.clearFocus()
                            // check browser
                            if (getPlatform().name == "wasm") {
                                shouldShowFilePickerWasm = true
                            } else {
                                openImagePicker = true
                            }
                        },
                    )

                    SIconView(
                        imageVector = Icons.Filled.AddCircle,
                        modifier = Modifier.align(Alignment.BottomEnd).size(30.dp)
                    )
                }
            }

            // The crop dialog is always composed, and openImagePicker decides whether it is open.
            // It offers only a circular crop shape and a 1:1 aspect ratio.
            CMPImagePickNCropDialog(
                imageCropper = imageCropper,
                openImagePicker,
                true,
                false,
                shapes = listOf(CircleImgCropShape),
                aspects = listOf(ImageAspectRatio(1, 1)),
                imagePickerDialogHandler = {
                    openImagePicker = it
                },
                selectedImageCallback = {
                    viewModel.selectedImage = it
                },
                selectedImageFileCallback = {}
            )


            // for web
            if (shouldShowFilePickerWasm) {
                // On web the picker also supplies the raw bytes, which are stored in
                // selectedImageByteArray alongside the URI. The flag is cleared both on selection
                // and on dismiss, so the dialog closes either way.
                FilePickerDialog(
                    show = shouldShowFilePickerWasm,
                    onImageSelected = { nImageUri, byteArray ->
                        viewModel.selectedImage = nImageUri
                        viewModel.selectedImageByteArray = byteArray
                        shouldShowFilePickerWasm = false
                    },
                    onDismiss = {
                        shouldShowFilePickerWasm = false
                    }
                )
            }


            // Each field reads its current value from the view model and reports changes as a
            // SignUpEvent, so the form keeps no state of its own. listOfQualification is null
            // until getQualResponse holds data.
            RegisterForm(
                modifier = Modifier.fillMaxWidth(),
                firstNameValueText = viewModel.fullName,
                emailValueText = viewModel.emailAddress,
                genderValueText = viewModel.selectedGender,
                qualificationValue = viewModel.selectedQualificationValue,
                passwordValueText = viewModel.password,
                confirmPasswordValueTest = viewModel.confirmPassword,
                listOfQualification = viewModel.getQualResponse().value?.data,
                onQualificationSelectionChanged = { id, value ->
                    viewModel.onEvent(
                        SignUpEvent.UpdateSelectedQualification(
                            id,
                            value
                        )
                    )
                },
                onGenderSelectionChanged = { viewModel.onEvent(SignUpEvent.UpdateSelectedGender(it)) },
                onEmailValueChange = { viewModel.onEvent(SignUpEvent.UpdateEmailAddress(it)) },
                onFirstNameValueChange = { viewModel.onEvent(SignUpEvent.UpdateFullName(it)) },
                onConfirmPasswordValueChange = { viewModel.onEvent(SignUpEvent.UpdateConfirmPassword(it)) },
                onPasswordValueChange = { viewModel.onEvent(SignUpEvent.UpdatePassword(it)) }
            )

            // Read from the shared common UI state, so the button's loading look follows
            // isPrimaryButtonLoading as the view model sets it.
            val isLoading = commonUiState.value.isPrimaryButtonLoading

            // The click only sends HitSignUp, and any handling of the submit happens in the view
            // model. Leaving the screen depends on the view model emitting NavigateUp, which the
            // effect above handles.
            SSecondaryButton(
                text = "Complete",
                isLoading = isLoading,
                onClick = {
                    viewModel.onEvent(SignUpEvent.HitSignUp)
                })

        }


    }

}
