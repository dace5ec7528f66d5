/*
 * One rich-text element; every property has a default, so any subset of keys, even an empty
 * object, parses.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrismicArticleText(
    val type: PrismicArticlePrimaryTextType? = null,
    val text: String? = null,
    val spans: List<PrismicSpan> = emptyList(),
    val url: String? = null,
    val altText: String? = null,
    val oembed: PrismicEmbed? = null
)
