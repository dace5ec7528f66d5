/*
 * Moshi-parsed search reply; results defaults to an empty list when absent.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchDocumentResponse(
    val results: List<PrismicDocument> = emptyList()
)
