/*
 * Immutable Moshi-mapped slice record; only id and primary lack defaults, while items falls back
 * to an empty list.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrismicSlice(
    val id: String,
    @Json(name = "slice_type") val sliceType: PrismicSliceType?,
    val variation: PrismicSliceVariation?,
    val items: List<PrismicItem> = listOf(),
    val primary: PrismicPrimary
)
