/*
 * Holds the app config in a state flow that starts as a default Config, is replaced by the stored
 * copy, then by the server copy, which is also saved back to the store. Callers observe all
 * playlist ids as a flow or read one category's ids as a snapshot.
 */
package com.solsara.oneworldradio.config

import com.solsara.oneworldradio.util.Store
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import timber.log.Timber

class ConfigRepo(
    private val store: Store, private val api: ConfigApi
) {
    private val config = MutableStateFlow(Config())
    private val keyConfig = "CONFIG"

    // load last know config from device store, then background update from server

    init {
        // If the store read throws, the server refresh is skipped as well; errors are only logged.
        GlobalScope.launch {
            try {
                store.read(keyConfig, Config::class.java)?.let {
                    config.value = it
                }

                refreshConfig()
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    fun observePlaylistIds(): Flow<List<String>> {
        // Empty lists are dropped, so observers wait for a config with ids, and an unchanged list
        // is not emitted again.
        return config.map { it.playlistIdsAll }.filter { it.isNotEmpty() }.distinctUntilChanged()
    }

    fun getPlaylistIds(type: PlaylistType? = null): Set<String> {
        return when (type) {
            PlaylistType.Show -> config.value.playlistIdsShows
            PlaylistType.LiveSet -> config.value.playlistIdsLiveSets
            null -> config.value.playlistIdsAll
        }.toSet()
    }

    private suspend fun refreshConfig() {
        Timber.d("Refreshing config")

        // A failed load leaves both the current config and the stored copy unchanged.
        api.loadConfig().getOrNull()?.let {
            Timber.d("Received config from server: $it")
            config.value = it
            store.write(keyConfig, it, Config::class.java)
        }
    }
}
