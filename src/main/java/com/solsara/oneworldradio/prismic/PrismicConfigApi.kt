/*
 * Builds the app Config from the Prismic config document: loadConfig gets the master ref, fetches
 * the document at that ref, and reads playlist ids from its first result twice, once for the
 * default variation and once for live sets.
 */
package com.solsara.oneworldradio.prismic

import com.solsara.oneworldradio.config.Config
import com.solsara.oneworldradio.config.ConfigApi
import com.solsara.oneworldradio.prismic.model.PrismicConfig
import com.solsara.oneworldradio.prismic.model.PrismicConfigSliceType
import com.solsara.oneworldradio.prismic.model.PrismicConfigSliceVariation

import timber.log.Timber

/**
 * Loads the app config from the Prismic config document
 */
class PrismicConfigApi(private val api: PrismicApi, private val masterRef: MasterRef) : ConfigApi {
    /**
     * Any exception is logged and returned as a failure instead of thrown, including the index
     * error when results is empty.
     */
    override suspend fun loadConfig(): Result<Config> = try {
        Timber.i("Loading config")

        // get the master ref
        val ref = masterRef.get()

        // fetch the document
        val config = api.getConfig(ref).results[0]

        // extract config values
        val playlistIds = extractPlaylistIds(config, PrismicConfigSliceVariation.default)
        val liveSetIds = extractPlaylistIds(config, PrismicConfigSliceVariation.liveSets)

        Result.success(Config(playlistIds, liveSetIds))
    } catch (error: Exception) {
        Timber.e(error)
        Result.failure(error)
    }

    /**
     * Returns an empty list when the document has no data; otherwise it flattens the ids of
     * matching slices and drops blanks and repeats, so [a, "", a, b] gives [a, b].
     */
    private fun extractPlaylistIds(config: PrismicConfig, variation: PrismicConfigSliceVariation): List<String> {
        // get the slices
        val slices = config.data?.slices ?: return listOf()

        return slices
            .filter { it.sliceType == PrismicConfigSliceType.config_playlists && it.variation == variation }
            .map { it.items.map { item -> item.playlistId }.filter { id -> id.isNotEmpty() } }
            .flatten()
            .distinct()
    }
}
