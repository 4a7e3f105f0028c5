package com.selvario.common.encrypter

import java.security.KeyPairGenerator
import java.util.Base64
import javax.crypto.Cipher

/**
 * The stream handshake of this run: q and r are the two numbers of RandomNumberGenerator, publicKey an RSA
 * public key (X.509, base64) the service encrypts the stream's link, key and ids with (RSA/ECB/PKCS1Padding,
 * base64); decryptString reverses that with the private half, which never leaves memory.
 */
object Stream {
    private val keyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    private val numbers = RandomNumberGenerator()

    val publicKey: String = Base64.getEncoder().encodeToString(keyPair.public.encoded)
    val q: String = numbers.firstNumber.toString()
    val r: String = numbers.secondNumber.toString()

    fun decryptString(encrypted: String): String {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, keyPair.private)
        return String(cipher.doFinal(Base64.getDecoder().decode(encrypted)))
    }
}
