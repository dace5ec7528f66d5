/*
 * Moshi-mapped config holding show and live-set playlist IDs, each empty when absent.
 */
package com.solsara.oneworldradio.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Config(
    @param:Json(name = "playlistIds")
    val playlistIdsShows: List<String> = emptyList(),
    @param:Json(name = "playlistIdsLiveSets")
    val playlistIdsLiveSets: List<String> = emptyList(),
) {
    /**
     * Shows come first, then live sets; duplicates are kept.
     */
    val playlistIdsAll: List<String>
        get() = playlistIdsShows + playlistIdsLiveSets
}
