package com.selvario.common.encrypter

import com.selvario.common.handler.math.modPow
import kotlin.test.Test
import kotlin.test.assertEquals

class EncryptBlockTest {
    // p = 61, q = 53: n = 3233, phi = 3120, e = 17, d = 2753 (17 * 2753 = 15 * 3120 + 1)
    @Test
    fun blockEncryptsWithThePublicKeyAndDecryptsWithThePrivateOne() {
        val cipher = encryptBlock("A", 17, 3233) // 'A' = 65, 65^17 mod 3233
        assertEquals(2790L, cipher)
        assertEquals(65L, modPow(cipher, 2753, 3233))
    }

    @Test
    fun charactersPackBaseTwoFiftySixFirstCharacterHighest() {
        assertEquals(65L * 256 + 66, encryptBlock("AB", 1, 100_000))
    }
}
