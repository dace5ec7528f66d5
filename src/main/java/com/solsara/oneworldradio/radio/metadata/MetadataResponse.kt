/*
 * Stream metadata parsed by Moshi. Absent fields default to null or an empty list, and the JSON
 * key tracklog maps to trackLog.
 */
package com.solsara.oneworldradio.radio.metadata

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MetadataResponse(
    val title: String? = null,
    val artist: String? = null,
    val show: String? = null,
    val base64image: Base64Image? = null,
    @Json(name = "tracklog")
    val trackLog: List<TrackLogItem> = listOf(),
)
