/*
 * Persists values as JSON strings in a private SharedPreferences file, converting each through a
 * Moshi adapter for the class the caller passes; write and read must use the same key and class.
 */
package com.solsara.oneworldradio.cache

import android.content.Context

import com.squareup.moshi.Moshi

/**
 * Extremely basic Moshi backed disk cache.
 */
class DiskCache(
    context: Context,
    private val moshi: Moshi,
    prefsName: String,
) {
    private val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    fun <T> write(key: String, value: T?, classOfT: Class<T>) {
        if (value == null) {
            prefs.edit().remove(key).apply()
            return
        }
        val adapter = moshi.adapter(classOfT)
        prefs.edit().putString(key, adapter.toJson(value)).apply()
    }

    fun <T> read(key: String, classOfT: Class<T>): T? {
        return try {
            val adapter = moshi.adapter(classOfT)
            prefs
                .getString(key, null)
                ?.let { rawJson -> adapter.fromJson(rawJson) }
        } catch (ex: Exception) {
            // Any adapter or parse failure reads the same as a missing key.
            null
        }
    }
}
