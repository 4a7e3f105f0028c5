package com.selvario.home

import kotlinx.serialization.Serializable

/**
 * The laws tab of the home shell.
 */
@Serializable
object Laws
