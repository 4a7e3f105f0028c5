package com.selvario.common.handler.math

// base^exponent mod modulus, by BigInteger.modPow, so a modulus past 2^31 cannot overflow
fun modPow(base: Long, exponent: Long, modulus: Long): Long =
    java.math.BigInteger.valueOf(base).modPow(java.math.BigInteger.valueOf(exponent), java.math.BigInteger.valueOf(modulus)).toLong()
