package com.selvario.common.validator

/**
 * The device security check. A desktop has no device check of its own (the desktop checks live in
 * Main.kt: focus, screen capture, and the VM check that always succeeds), so it always passes here.
 */
fun securityCheck(onResult: (Boolean) -> Unit) = onResult(true)
