package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonClass

/**
 * A Prismic document.
 */
@JsonClass(generateAdapter = true)
data class PrismicDocument(
    val id: String,
    val uid: String? = null,
    val data: PrismicDocumentData,
    val type: PrismicDocType? = null
)
