/*
 * Holds one config slice parsed from JSON: its slice_type, variation and items, with items
 * defaulting to empty.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrismicConfigSlice(
    @Json(name = "slice_type") val sliceType: PrismicConfigSliceType?,
    val variation: PrismicConfigSliceVariation?,
    val items: List<PrismicConfigItem> = emptyList(),
)
