/*
 * Wraps optional article data, which stays null when the JSON has no data object.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrismicArticle(
    val data: PrismicArticleData? = null
)
