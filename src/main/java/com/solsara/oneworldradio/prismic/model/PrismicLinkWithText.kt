/*
 * Link paired with its display text; both required, with link_text mapped onto text.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrismicLinkWithText(
    @Json(name = "link_text")
    val text: String,
    val link: PrismicLink,
)
