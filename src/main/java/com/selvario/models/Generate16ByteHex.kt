package com.selvario.models

import java.security.SecureRandom

// 16 random bytes as 32 lowercase hex digits.
fun generate16ByteHex(): String = ByteArray(16).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
