/*
 * Top-level response wrapper holding the list of fetched Prismic articles.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetArticleResponse(val results: List<PrismicArticle> = emptyList())
