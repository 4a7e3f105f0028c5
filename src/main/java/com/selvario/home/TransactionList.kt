/*
 * Serializable singleton with no fields; only its type carries meaning.
 */
package com.selvario.home

import kotlinx.serialization.Serializable

@Serializable
object TransactionList
