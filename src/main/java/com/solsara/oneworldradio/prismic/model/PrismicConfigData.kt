/*
 * Holds the config's slices, which is an empty list when JSON omits it.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrismicConfigData(
    val slices: List<PrismicConfigSlice> = emptyList()
)
