/*
 * Turns failures into messages for the user. Exceptions map to text by their type, server error
 * bodies are decoded as ErrorWrapper JSON for their message, and I/O failures also make the shared
 * ConnectivityMonitor refresh.
 */
package com.selvario.common.handler.exception

import norderio.network.connectivitymonitor.ConnectivityMonitor
import coil3.network.HttpException
import com.selvario.models.ErrorWrapper
import java.io.IOException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

class ExceptionHandler {
    /**
     * These lenient settings let error bodies that have unknown keys or loose JSON syntax still
     * decode.
     */
    val json = Json {
        useAlternativeNames = true
        ignoreUnknownKeys = true
        isLenient = true
    }

    fun handleException(exception: Exception): String {
        // Branches are tested in order; any other exception gets the generic message with its own
        // text.
        return when (exception) {
            is SerializationException -> {
                "Parsing error occurred."
            }
            is IOException -> {
                // The failure may mean the connection was lost, so the monitor checks the
                // connection state again before the message is returned.
                ConnectivityMonitor.getInstance().refresh()
                "Internet connection error."
            }
            is HttpException -> {
                "HTTP error occurred: ${exception.message}."
            }
            else -> {
                "An unexpected error occurred: ${exception.message}."
            }
        }
    }

    fun handleErrorResponse(errorBody: String): String {
        return try {
            val errorResponse = json.decodeFromString<ErrorWrapper>(errorBody)
            // A body that decodes with a null message gets the fallback text; malformed JSON goes
            // to the catch instead.
            errorResponse.message ?: "An unknown error occurred."
        } catch (e: Exception) {
            "Error parsing error response: ${e.message}"
        }
    }
}
