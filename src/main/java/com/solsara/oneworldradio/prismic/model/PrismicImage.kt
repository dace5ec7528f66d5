/*
 * Holds an image's url, alt text and dimensions, plus an optional nested full_card image.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrismicImage(
    val url: String? = null,
    val alt: String? = null,
    val dimensions: PrismicDimensions? = null,
    @Json(name = "full_card") val fullCard: PrismicImage? = null
)
