package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonClass

/**
 * Dimensions of a Prismic image.
 */
@JsonClass(generateAdapter = true)
data class PrismicDimensions(
    val width: Int,
    val height: Int
)
