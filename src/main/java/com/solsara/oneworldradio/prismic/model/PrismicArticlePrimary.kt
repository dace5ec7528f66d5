package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Article primary.
 */
@JsonClass(generateAdapter = true)
data class PrismicArticlePrimary(
    val text: List<PrismicArticleText> = emptyList(),
    val image: PrismicImage? = null,
    @Json(name = "center_text") val centerText: Boolean? = null,
    @Json(name = "full_width_block") val fullWidthBlock: Boolean? = null,
    val quote: String? = null,
    val author: String? = null,
    @Json(name = "item_id") val itemId: String? = null,
)
