package com.selvario.common.handler.uistate

/**
 * Only isIpLoading defaults to true, so a fresh state reports IP loading until copied with false.
 * The view models write isLoading and errorMessage; the screens read them under the names below.
 */
data class CommonUiState(
    val isLoading: Boolean = false,
    val isPrimaryButtonDisabled: Boolean = false,
    val isVerificationLoading: Boolean = false,
    val errorMessage: String? = null,
    val isRefreshing: Boolean = false,
    val isDeleteAccountButtonLoading: Boolean = false,
    val isZoomLoading: Boolean = false,
    val isFileDownloading: Boolean = false,
    val isDataDialogLoading: Boolean = false,
    val isIpLoading: Boolean = true,
) {
    val isPrimaryButtonLoading get() = isLoading
    val isUiLoading get() = isLoading
    val error get() = errorMessage
}
