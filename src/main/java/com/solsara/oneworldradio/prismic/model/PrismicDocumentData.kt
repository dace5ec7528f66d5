package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Document metadata from Prismic.
 */
@JsonClass(generateAdapter = true)
data class PrismicDocumentData(
    @Json(name = "external_link") val externalLink: PrismicLink? = null,
    val video: PrismicVideo? = null,
    val links: List<PrismicLinkWithText>? = null
)
