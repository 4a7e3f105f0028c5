package com.selvario.common.handler.uistate

/**
 * Only isIpLoading defaults to true, so a fresh state reports IP loading until copied with false.
 */
data class CommonUiState(
    val isPrimaryButtonLoading: Boolean = false,
    val isPrimaryButtonDisabled: Boolean = false,
    val isVerificationLoading: Boolean = false,
    val error: String? = null,
    val isUiLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isDeleteAccountButtonLoading: Boolean = false,
    val isZoomLoading: Boolean = false,
    val isFileDownloading: Boolean = false,
    val isDataDialogLoading: Boolean = false,
    val isIpLoading: Boolean = true,
)
