/*
 * Drives the payment screen for one package from the SelectPayment route. Choosing eSewa records
 * the type and sends a NavigateUp event, which the screen handles and then clears with resetEvent.
 * When the gateway returns, the screen calls one of the two verify entry points. Both build a
 * PaymentVerificationRequest from the route's idBuy and the gateway's details, mark verification
 * as running, and set isPaymentVerified, shouldGoBack and the error from the service's answer.
 */
package com.selvario.home.ui.payment.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.home.SelectPayment
import com.selvario.home.repository.StoreRepository
import com.selvario.home.ui.payment.data.PaymentType
import com.selvario.models.description.ValidateResponseWrapper
import com.selvario.models.store.PaymentVerificationRequest
import com.selvario.network.apiresult.ResponseStatus
import com.selvario.status.di.provideIoDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * Buying one package: the chosen payment opens the gateway, and the gateway's transaction is then verified by the
 * service, which alone decides whether the package is bought.
 */
class SelectPaymentViewModel(
    private val storeRepository: StoreRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    private val route = savedStateHandle.toRoute<SelectPayment>()
    /**
     * idBuy is the only route value sent for verification; the amount checked is the one the
     * caller passes, not price.
     */
    val idBuy = route.idBuy
    val product = route.product
    val price = route.tempPrice
    val description = route.description
    val shouldReturnToActivity = route.shouldReturnToActivityResult

    // The id this payment is known by at the gateway, one per opening of the screen.
    val clientId = UUID.randomUUID().toString()

    /**
     * Null until a payment is chosen; only clickedEsewaPayment sets it.
     */
    var paymentTypeMain: PaymentType? = null
        private set

    // False while a verification runs, so back does not leave a payment half checked.
    var shouldGoBack = true
        private set

    /**
     * Compose state, not a flow, so the screen reads it directly; false until a check says the
     * package is bought.
     */
    private val _isPaymentVerified = mutableStateOf(false)
    val isPaymentVerified: State<Boolean> = _isPaymentVerified

    private val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState: StateFlow<CommonUiState> = _commonUiState.asStateFlow()

    /**
     * Holds one event until resetEvent clears it. A StateFlow does not emit an equal value again,
     * so NavigateUp would not fire a second time while it is still held.
     */
    private val _responseEvent = MutableStateFlow<CommonNavigationEvent?>(null)
    val responseEvent: StateFlow<CommonNavigationEvent?> = _responseEvent.asStateFlow()

    fun clickedEsewaPayment() {
        paymentTypeMain = PaymentType.ESEWA
        // The type is set before the event, so whatever handles NavigateUp can already read
        // paymentTypeMain.
        _responseEvent.value = CommonNavigationEvent.NavigateUp
    }

    fun resetEvent() {
        _responseEvent.value = null
    }

    fun verificationEsewaPaymentSystem(verificationId: String, amount: String, noteDate: String) =
        verify(storeRepository::verificationEsewaPaymentSystem, verificationId, amount, noteDate)

    /**
     * Takes the same path as the eSewa check and differs only in the endpoint the request goes to.
     */
    fun directPurchase(verificationId: String, amount: String, noteDate: String) =
        verify(storeRepository::directPurchase, verificationId, amount, noteDate)

    private fun verify(
        call: (PaymentVerificationRequest) -> Flow<ResponseStatus<ValidateResponseWrapper>>,
        verificationId: String, amount: String, noteDate: String,
    ) {
        // Set on the caller's thread before the launch, so shouldGoBack is already false when this
        // returns; both outcomes below set it back to true.
        shouldGoBack = false
        _commonUiState.update { it.copy(isVerificationLoading = true) }
        viewModelScope.launch(provideIoDispatcher()) {
            // Loading needs no handling, because isVerificationLoading was set before the launch.
            call(PaymentVerificationRequest(idBuy, verificationId, amount, noteDate)).collect { response ->
                when (response) {
                    is ResponseStatus.Loading -> Unit
                    is ResponseStatus.Success -> {
                        // Only an explicit isPurchased of true counts. A missing data object or
                        // field leaves the payment unverified even though the call succeeded.
                        _isPaymentVerified.value = response.data?.data?.isPurchased == true
                        shouldGoBack = true
                        _commonUiState.update { it.copy(isVerificationLoading = false) }
                    }
                    is ResponseStatus.Error -> {
                        // An error resets the flag, so a payment verified earlier on this screen
                        // reads as unverified after a failed retry.
                        _isPaymentVerified.value = false
                        shouldGoBack = true
                        _commonUiState.update { it.copy(isVerificationLoading = false, errorMessage = response.errorMessage) }
                    }
                }
            }
        }
    }

    /**
     * Puts a message that comes from outside this class into the same error slot the verification
     * uses.
     */
    fun showError(message: String) {
        _commonUiState.update { it.copy(errorMessage = message) }
    }

    fun clearError() {
        _commonUiState.update { it.copy(errorMessage = null) }
    }
}
