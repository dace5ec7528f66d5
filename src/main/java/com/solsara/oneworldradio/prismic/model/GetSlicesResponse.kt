/*
 * Top-level response wrapper holding the fetched Prismic pages.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetSlicesResponse(val results: List<PrismicPage> = emptyList())
