package com.selvario.home

import kotlinx.serialization.Serializable

/**
 * The store tab of the home shell.
 */
@Serializable
object Store
