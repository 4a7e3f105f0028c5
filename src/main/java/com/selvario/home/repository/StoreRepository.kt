/*
 * Exposes the store endpoints as flows of ResponseStatus, each built by the base
 * ServiceRepository's postJson from an ApiPath and an optional body. The package lookups send the
 * id wrapped in IdArgs, and a null id is passed on as it is. The two purchase checks send the
 * whole PaymentVerificationRequest, and the transactions call posts with no body.
 */
package com.selvario.home.repository

import com.selvario.common.handler.exception.ExceptionHandler
import com.selvario.localstorage.SLocalStoreRepository
import com.selvario.models.description.ValidateResponseWrapper
import com.selvario.models.store.PackageFirstDescriptionResponseWrapper
import com.selvario.models.store.PaymentVerificationRequest
import com.selvario.models.store.TransactionResponseWrapper
import com.selvario.network.ApiPath
import com.selvario.network.IdArgs
import com.selvario.network.ServiceRepository
import com.selvario.network.apiresult.ResponseStatus
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

/**
 * Packages for sale: their description, whether the student bought them, and the purchase verification.
 */
class StoreRepository(
    client: HttpClient,
    ioDispatcher: CoroutineDispatcher,
    private val localStoreRepository: SLocalStoreRepository,
    exceptionHandler: ExceptionHandler
) : ServiceRepository(client, ioDispatcher, exceptionHandler) {

    /**
     * Answers with a ValidateResponseWrapper for a package id, the same answer type the two
     * payment checks return.
     */
    fun validatePackage(packageId: String?): Flow<ResponseStatus<ValidateResponseWrapper>> =
        postJson(ApiPath.validatePackage, IdArgs(packageId))

    fun getPackageFirstDescription(packageId: String?): Flow<ResponseStatus<PackageFirstDescriptionResponseWrapper>> =
        postJson(ApiPath.getPackageFirstDescription, IdArgs(packageId))

    /**
     * Sends the gateway's transaction details for the service to check; SelectPaymentViewModel
     * reads isPurchased from the answer.
     */
    fun verificationEsewaPaymentSystem(request: PaymentVerificationRequest): Flow<ResponseStatus<ValidateResponseWrapper>> =
        postJson(ApiPath.verificationEsewaPaymentSystem, request)

    /**
     * Takes the same request type and answers with the same type as the eSewa check, so
     * SelectPaymentViewModel can pass either one as the same function reference.
     */
    fun directPurchase(request: PaymentVerificationRequest): Flow<ResponseStatus<ValidateResponseWrapper>> =
        postJson(ApiPath.directPurchase, request)

    /**
     * Posts with no body, so the request carries no ids of its own.
     */
    fun getTransactions(): Flow<ResponseStatus<TransactionResponseWrapper>> = postJson(ApiPath.getTransactions)
}
