/*
 * Holds one required playlist id, read from the JSON key playlist_id.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrismicConfigItem(
    @Json(name = "playlist_id") val playlistId: String
)
