/*
 * Serializable package id holder whose nullable type lets decoding accept null.
 */
package com.selvario.home

import kotlinx.serialization.Serializable

@Serializable
data class Performance(val packageId:String?)
