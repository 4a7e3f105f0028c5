package com.selvario.localstorage

import kotlinx.coroutines.flow.Flow

/**
 * Key-value store of the signed-in student (token, name, ids...); DesktopLocalStoreRepository implements it.
 */
interface SLocalStoreRepository {
    suspend fun saveData(key: String, value: String)
    fun getData(key: String): Flow<String?>
    fun getDataSync(key: String): String?
    suspend fun clear()
    fun clearCache()
}
