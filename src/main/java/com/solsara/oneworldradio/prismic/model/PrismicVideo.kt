/*
 * Moshi's generated adapter reads JSON "embed_url" into a nullable embedUrl.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrismicVideo(
    @Json(name = "embed_url") val embedUrl: String?
)
