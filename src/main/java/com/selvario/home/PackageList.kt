/*
 * Serializable category id holder; the field has no default, so decoding requires it.
 */
package com.selvario.home

import kotlinx.serialization.Serializable

@Serializable
data class PackageList(val categoryId:String)
