/*
 * Rebuilds a header string by decrypting five byte arrays with one key and joining the plaintexts
 * in order. getHeader derives the key with reconstructAesKey, passes each array through
 * decryptFragment, and stores the joined text in cachedHeader so later calls skip the work.
 * clearCache empties that cache, so the next getHeader call rebuilds the string.
 */
package com.selvario.common.encrypter.aes

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SecureHeader {

    // Encrypted header fragments, decrypted and joined in order
    private val frag1 = byteArrayOf(
        58, 121, 75, 60, 3, -118, 127, 99, 57,
        105, -105, -35, 8, -28, 84, 2, -72, -21
    )

    private val frag2 = byteArrayOf(
        -52, -98, -126, -49, 114, -34, -53, -128, -76, 35, 12,
        -105, -28, 57, 74, 3, 107, 20, 0, -6, -79
    )

    private val frag3 = byteArrayOf(
        -107, 71, -10, 96, -58, 58, 96, 54, 22, 59, -120,
        -97, -49, -54, 25, -121, -83, -44, -50, -101, -32, -4
    )

    private val frag4 = byteArrayOf(
        -42, 4, 87, -26, 62, -44, 33, -17, -109, -86,
        -113, 115, -7, 82, 115, 105, -106, -50, 113
    )

    private val frag5 = byteArrayOf(
        -67, -18, -18, 37, -20, 110, -94, -69, 105, 14,
        82, 21, 105, 95, -113, -43, 65, 31, -40
    )

    // Key material placeholder
    private val keyPart1 = byteArrayOf(
        0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00,
        0x00, 0x00
    )

    // Key material placeholder
    private val keyPart2 = byteArrayOf(
        0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00,
        0x00, 0x00
    )

    // Key material placeholder
    private val keyPart3 = byteArrayOf(
        0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00
    )

    // Key material placeholder
    private val xorKey = byteArrayOf(
        0x00, 0x00, 0x00,
        0x00, 0x00, 0x00
    )

    suspend fun getHeader(): String {
        val localCache = cachedHeader
        if (localCache != null) return localCache

        // A cache miss does the key derivation and all five decryptions on the Default dispatcher.
        return withContext(Dispatchers.Default) {
            try {
                val aesKey = reconstructAesKey()
                // Each array is decrypted on its own with the same key, and list order sets join
                // order, so swapping fragments changes the header.
                val secureFragments =
                    listOf(frag1, frag2, frag3, frag4, frag5).map { fragment ->
                        decryptFragment(fragment, aesKey)
                    }
                // Each plaintext is decoded as UTF-8, and the cache is written only after every
                // fragment has succeeded.
                secureFragments
                    .joinToString(separator = "") { it.decodeToString() }
                    .also { cachedHeader = it }
            } catch (e: Exception) {
                // Any exception yields the literal "Failed", which is never cached, so the next
                // call tries again.
                e.printStackTrace()
                "Failed"
            }
        }
    }

    /**
     * Null means no header has been built yet, or clearCache has run since.
     */
    private var cachedHeader: String? = null

    /**
     * The three parts join into 32 bytes, and byte i is XORed with xorKey[i % 6], so index 7 and
     * index 31 both use xorKey[1].
     */
    private fun reconstructAesKey(): ByteArray {
        // Combine parts
        val fullkey = keyPart1 + keyPart2 + keyPart3

        // Reverse XOR obfuscation
        return fullkey.mapIndexed { index, byte ->
            (byte.toInt() xor xorKey[index % xorKey.size].toInt()).toByte()
        }.toByteArray()
    }

    private suspend fun decryptFragment(ciphertext: ByteArray, key: ByteArray): ByteArray =
        AesHelperNormal.decryptWithKey(ciphertext, key)

    /**
     * The next getHeader call rebuilds the header.
     */
    fun clearCache() {
        cachedHeader = null
    }
}
