/*
 * Runs AES CTR encryption and decryption either with a raw key passed in by the caller or with a
 * key decoded from the fixed bytes in rrr. Each call decodes its key afresh, so only the provider
 * and algorithm handles are shared.
 */
package com.selvario.common.encrypter.aes

import com.selvario.common.encrypter.xor.rrr
import dev.whyoleg.cryptography.CryptographyProvider
import dev.whyoleg.cryptography.algorithms.AES

object AesHelperNormal {
    private val provider = CryptographyProvider.Default
    private val aesCtr: AES.CTR = provider.get(AES.CTR)

    /**
     * The key bytes must be the same raw AES key that was used to encrypt this ciphertext.
     */
    suspend fun decryptWithKey(ciphertext: ByteArray, keyBytes: ByteArray): ByteArray {
        return aesCtr.keyDecoder().decodeFromByteArray(AES.Key.Format.RAW, keyBytes).cipher().decrypt(ciphertext)
    }

    suspend fun encryptWithKey(data: ByteArray, keyBytes: ByteArray): ByteArray {
        return aesCtr.keyDecoder().decodeFromByteArray(AES.Key.Format.RAW, keyBytes)
            .cipher().encrypt(data)
    }

    suspend fun generateKey(): AES.CTR.Key {
        val keyBytes = rrr

        // Decode raw key data into AES CTR Key
        return aesCtr.keyDecoder().decodeFromByteArray(AES.Key.Format.RAW, keyBytes)
    }

    /**
     * Output from this method also decrypts through decryptWithKey when that method is given rrr
     * as the key.
     */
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
