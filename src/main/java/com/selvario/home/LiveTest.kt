package com.selvario.home

import kotlinx.serialization.Serializable

/**
 * The live-test tab of the home shell.
 */
@Serializable
object LiveTest
