/*
 * Encrypts and decrypts byte arrays with AES in CTR mode, using a key decoded from the fixed raw
 * bytes in roshan. Both encrypt and decrypt rebuild that key through generateKey on each call, so
 * no key state is kept between calls.
 */
package com.selvario.common.encrypter.aes

import com.selvario.common.encrypter.xor.roshan
import dev.whyoleg.cryptography.CryptographyProvider
import dev.whyoleg.cryptography.algorithms.AES

object AesHelper {
    private val provider = CryptographyProvider.Default
    private val aesCtr: AES.CTR = provider.get(AES.CTR)

    /**
     * Decodes the same raw bytes on every call, so every call yields an equivalent key.
     */
    suspend fun generateKey(): AES.CTR.Key {
        val keyBytes = roshan

        // Decode raw key data into AES CTR Key
        return aesCtr.keyDecoder().decodeFromByteArray(AES.Key.Format.RAW, keyBytes)
    }

    suspend fun encrypt(data: ByteArray): ByteArray {
        val key = generateKey()
        val cipher = key.cipher()
        return cipher.encrypt(data)
    }

    suspend fun decrypt(ciphertext: ByteArray): ByteArray {
        val key = generateKey()
        val cipher = key.cipher()
        return cipher.decrypt(ciphertext)
    }
}
