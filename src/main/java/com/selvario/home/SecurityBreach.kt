package com.selvario.home

import kotlinx.serialization.Serializable

/**
 * Shown instead of the home graph when the security check is denied.
 */
@Serializable
object SecurityBreach
