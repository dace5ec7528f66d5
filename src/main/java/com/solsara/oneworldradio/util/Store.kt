/*
 * Persists app values in a Preferences DataStore. Arbitrary objects are stored as Moshi JSON
 * strings under caller-chosen keys, widget config type ids are stored per widget id, and an app
 * launch counter is kept as an int. Reads take the first snapshot of the data flow, while
 * observeWidgetConfig streams every later change.
 */
package com.solsara.oneworldradio.util

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.squareup.moshi.Moshi
import com.solsara.oneworldradio.widget.ClipsWidgetConfigType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull

class Store(
    private val dataStore: DataStore<Preferences>,
    private val moshi: Moshi
) {

    suspend fun <T> write(key: String, value: T?, classOfT: Class<T>) {
        // A null value removes the key instead of storing JSON null, so a later read returns null.
        if (value == null) {
            dataStore.edit { preferences ->
                preferences.remove(stringPreferencesKey(key))
            }
            return
        }

        val jsonAdapter = moshi.adapter(classOfT)
        dataStore.edit { preferences ->
            preferences[stringPreferencesKey(key)] = jsonAdapter.toJson(value)
        }
    }

    suspend fun <T> read(key: String, classOfT: Class<T>): T? {
        return try {
            val jsonAdapter = moshi.adapter(classOfT)
            dataStore.data.first()[stringPreferencesKey(key)]?.let {
                jsonAdapter.fromJson(it)
            }
        } catch (ex: Exception) {
            null
        }
    }

    suspend fun clear() {
        dataStore.edit { it.clear() }
    }

    // Widget configuration
    suspend fun writeWidgetConfig(appWidgetId: Int, type: ClipsWidgetConfigType) {
        dataStore.edit {
            it[stringPreferencesKey(generateWidgetConfigKey(appWidgetId))] = type.id
        }
    }

    suspend fun readWidgetConfig(appWidgetId: Int): String? {
        return dataStore.data.first()[stringPreferencesKey(generateWidgetConfigKey(appWidgetId))]
    }

    fun observeWidgetConfig(appWidgetId: Int): Flow<String> {
        // mapNotNull drops snapshots without the key, so nothing is emitted until a type has been
        // written for this widget.
        return dataStore.data.mapNotNull { it[stringPreferencesKey(generateWidgetConfigKey(appWidgetId))] }
    }

    private fun generateWidgetConfigKey(appWidgetId: Int): String {
        // Each widget gets its own key, for example id 42 becomes "WIDGET_42".
        return "WIDGET_$appWidgetId"
    }

    // App Launch
    private val appLaunchCount = intPreferencesKey("APP_LAUNCH_COUNT")

    suspend fun getAppLaunchCount(): Int {
        // An unset counter reads as 1, while increaseAppLaunchCount counts from 0, so the first
        // increment stores 1 and reads stay 1.
        return dataStore.data.map { it[appLaunchCount] }.firstOrNull() ?: 1
    }

    suspend fun increaseAppLaunchCount() {
        dataStore.edit { preferences ->
            val currentCount = dataStore.data.map { it[appLaunchCount] }.first()
            preferences[appLaunchCount] = (currentCount ?: 0) + 1
        }
    }
}
