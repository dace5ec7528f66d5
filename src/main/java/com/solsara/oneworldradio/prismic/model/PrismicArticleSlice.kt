/*
 * One article slice; a missing items key becomes an empty list, while primary and variation must
 * be present when parsing.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrismicArticleSlice(
    @Json(name = "slice_type") val sliceType: PrismicArticleSliceType?,
    val items: List<PrismicArticleItem> = emptyList(),
    val primary: PrismicArticlePrimary,
    val variation: PrismicArticleVariation
)
