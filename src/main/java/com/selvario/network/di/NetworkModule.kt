package com.selvario.network.di

import com.selvario.constant.NetworkConstant
import com.selvario.localstorage.SLocalStoreRepository
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.bearerAuth
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import org.koin.core.qualifier.named
import org.koin.dsl.module

val AUTH_CLIENT = named("AUTH_CLIENT")

// Reads answers that carry fields the models lack, and writes requests without their unset fields.
val json = Json {
    ignoreUnknownKeys = true
    isLenient = true
    explicitNulls = false
}

/**
 * The service's client: relative paths go to NetworkConstant.BASE_URL with the stored token as bearer; a 401
 * answer sends the student back to sign-in through AuthManager.
 */
fun authClient(localStore: SLocalStoreRepository): HttpClient = HttpClient(CIO) {
    install(ContentNegotiation) { json(json) }
    defaultRequest {
        url(NetworkConstant.BASE_URL)
        localStore.getDataSync("token")?.takeIf { it.isNotEmpty() }?.let { bearerAuth(it) }
    }
    HttpResponseValidator {
        validateResponse { response ->
            if (response.status == HttpStatusCode.Unauthorized) AuthManager.triggerAuthFailure()
        }
    }
}

val networkModule = module {
    single(AUTH_CLIENT) { authClient(get()) }
}
