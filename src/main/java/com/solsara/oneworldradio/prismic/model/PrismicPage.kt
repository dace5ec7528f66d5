/*
 * Holds one page read from JSON: its id and nested data.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrismicPage(
    val id: String,
    val data: PrismicData
)
