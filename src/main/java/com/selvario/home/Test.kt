package com.selvario.home

import kotlinx.serialization.Serializable

/**
 * The test tab of the home shell.
 */
@Serializable
object Test
