/*
 * Models the data section of a content document, with every field optional so that partial JSON
 * still parses. Snake_case JSON keys map to camelCase properties through Json names. Absent lists
 * become empty, and absent scalars become null.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrismicData(
    val title: String? = null,
    val subtitle: String? = null,
    val description: String? = null,
    val slices: List<PrismicSlice> = emptyList(),
    @Json(name = "cover_image") val coverImage: PrismicImage? = null,
    val image: PrismicImage? = null,
    @Json(name = "external_link") val externalLink: PrismicLink? = null,
    @Json(name = "thumbnail_title") val thumbnailTitle: String? = null,
    @Json(name = "thumbnail_description") val thumbnailDescription: String? = null,
    val location: List<PrismicText> = emptyList(),
    val date: List<PrismicText> = emptyList(),
    val links: List<PrismicLinkWithText> = emptyList(),
    val video: PrismicVideo? = null,
    val tag: String? = null,
    val duration: String? = null,
)
