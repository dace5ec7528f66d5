/*
 * Holds article fields from JSON. Every field is nullable except slices, which defaults to an
 * empty list, and the JSON key cover_image maps to coverImage.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime

@JsonClass(generateAdapter = true)
data class PrismicArticleData(
    val tag: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val date: ZonedDateTime? = null,
    @Json(name = "cover_image") val coverImage: PrismicImage? = null,
    val slices: List<PrismicArticleSlice> = emptyList()
)
