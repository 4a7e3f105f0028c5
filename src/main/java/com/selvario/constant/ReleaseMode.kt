package com.selvario.constant

enum class ReleaseState { DEVELOPMENT, PRODUCTION }

// This build is the released desktop program.
object ReleaseMode {
    val mode: ReleaseState = ReleaseState.PRODUCTION
}
