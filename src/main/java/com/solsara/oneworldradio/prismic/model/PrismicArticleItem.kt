package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Article item.
 */
@JsonClass(generateAdapter = true)
data class PrismicArticleItem(
    val text: String? = null,
    val link: PrismicLink? = null,
    @Json(name = "social_icon") val socialIcon: SocialIcon? = null,
    val image: PrismicImage? = null,
)
