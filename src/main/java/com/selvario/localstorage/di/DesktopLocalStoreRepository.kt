/*
 * Keeps string key-value pairs in a properties file under the user's home folder, XOR-encoding
 * each value before it is stored. The file is loaded once at construction. saveData updates the
 * properties and a plain-text cache, then rewrites the whole file. Reads check the cache first; on
 * a miss they decode the stored value and cache it.
 */
package com.selvario.localstorage.di

import com.selvario.localstorage.SLocalStoreRepository

import java.io.File
import java.util.Properties

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class DesktopLocalStoreRepository : SLocalStoreRepository {

    private val properties = Properties()
    /**
     * Holds decoded values by key. clearCache empties it without touching stored data, so the next
     * read decodes from properties again.
     */
    private val cache = mutableMapOf<String, String>()

    // Hidden directory in the user's home folder.
    private val preDir = File(System.getProperty("user.home"), ".selvario")
    private val appDir = File(preDir, ".midalio")

    private val file = File(appDir, "system1.selvario")

    private val encryptionKey = "YOUR_ENCRYPTION_KEY"

    init {
        try {
            // Any file error here is swallowed, and the store starts empty.
            if (!appDir.exists()) appDir.mkdirs()
            if (file.exists()) {
                file.inputStream().use { properties.load(it) }
            }
        } catch (e: Exception) {
            // Ignore for now
        }
    }

    override suspend fun saveData(key: String, value: String) {
        val encryptedValue = xorEncryptDecrypt(value, encryptionKey)
        properties[key] = encryptedValue
        cache[key] = value

        try {
            // Each save rewrites the entire file with every property, not just the changed key.
            file.outputStream().use {
                properties.store(it, null)
            }
        } catch (e: Exception) {
            // Ignore for now
        }
    }

    override fun getData(key: String): Flow<String?> = flow {
        emit(getDataSync(key))
    }

    override fun getDataSync(key: String): String? {
        cache[key]?.let { return it }

        return properties.getProperty(key)?.let { encryptedValue ->
            val decryptedValue = xorEncryptDecrypt(encryptedValue, encryptionKey)
            cache[key] = decryptedValue
            decryptedValue
        }
    }

    override suspend fun clear() {
        properties.clear()
        cache.clear()
        try {
            if (file.exists()) {
                // Writes an empty file only when one already exists, so clearing never creates the
                // file.
                file.outputStream().use { properties.store(it, null) }
            }
        } catch (e: Exception) {
            // Ignore for now
        }
    }

    override fun clearCache() {
        cache.clear()
    }

    // Symmetric XOR: the same call encrypts and decrypts.
    private fun xorEncryptDecrypt(input: String, key: String): String {
        // Each character is XORed with the key character at its index modulo the key length. For
        // example, index 5 with a three-character key uses key[2].
        return input.mapIndexed { index, char ->
            val keyChar = key[index % key.length]
            (char.code xor keyChar.code).toChar()
        }.joinToString("")
    }
}
