package com.midalio

/**
 * Outcome of the device security check run before the home graph opens.
 */
enum class SecurityCheckResult { Granted, Denied }
