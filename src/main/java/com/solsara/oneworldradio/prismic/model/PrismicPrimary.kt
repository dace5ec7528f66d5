/*
 * Describes the primary fields of one slice: its theme, title and description with their
 * alignments, optional link, playlist, video and audio details, and button text and URL. The @Json
 * names map the snake_case JSON keys onto the camelCase properties. Only theme and the two
 * alignments are non-null, and because they have no defaults, every construction must supply them.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.solsara.oneworldradio.slice.Alignment
import com.solsara.oneworldradio.slice.SliceTheme

@JsonClass(generateAdapter = true)
data class PrismicPrimary(
    val theme: SliceTheme,
    val title: String?,
    @Json(name = "title_alignment") val titleAlignment: Alignment,
    val description: String?,
    @Json(name = "description_alignment") val descriptionAlignment: Alignment,
    @Json(name = "link_text") val linkText: String? = null,
    val link: PrismicLink? = null,
    @Json(name = "playlist_id") val playlistId: String? = null,
    @Json(name = "clip_count") val clipCount: Int? = null,
    val video: PrismicVideo? = null,
    @Json(name = "video_title") val videoTitle: String?,
    @Json(name = "video_description") val videoDescription: String?,
    @Json(name = "video_image") val videoImage: PrismicImage? = null,
    @Json(name = "audio_title") val audioTitle: String?,
    @Json(name = "audio_description") val audioDescription: String?,
    @Json(name = "audio_image") val audioImage: PrismicImage? = null,
    @Json(name = "button_text") val buttonText: String?,
    @Json(name = "button_url") val buttonUrl: String?
)
