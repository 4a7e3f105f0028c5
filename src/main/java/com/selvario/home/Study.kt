package com.selvario.home

import kotlinx.serialization.Serializable

/**
 * The study tab of the home shell.
 */
@Serializable
object Study
