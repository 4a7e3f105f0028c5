package com.selvario.home.ui.test.data

import kotlinx.serialization.Serializable

/**
 * A subjective test is answered with an uploaded PDF; every other test has questions to answer here.
 */
@Serializable
enum class TestType { SUBJECTIVE, OTHER }
