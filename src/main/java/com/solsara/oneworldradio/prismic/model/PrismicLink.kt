/*
 * Link model: a required link type, plus optional url and uid defaulting to null.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrismicLink(
    @Json(name = "link_type")
    val type: PrismicLinkType,
    val url: String? = null,
    val uid: String? = null,
)
