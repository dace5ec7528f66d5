/*
 * Formatting span between start and end offsets, with optional type and link data.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrismicSpan(
    val start: Int,
    val end: Int,
    val type: PrismicSpanType?,
    val data: PrismicLink? = null
)
