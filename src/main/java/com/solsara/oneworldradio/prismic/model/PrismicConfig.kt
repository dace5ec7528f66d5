/*
 * Top-level config wrapper whose single data property is null when JSON omits it.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrismicConfig(
    val data: PrismicConfigData? = null
)
