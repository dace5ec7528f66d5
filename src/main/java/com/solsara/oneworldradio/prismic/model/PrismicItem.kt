/*
 * Describes one content item decoded from Prismic JSON, where every property is nullable and
 * defaults to null so that any subset of keys still parses. The companion gives named constants
 * for styling strings.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.solsara.oneworldradio.radio.Station

@JsonClass(generateAdapter = true)
data class PrismicItem(
    val styling: String? = null,
    @Json(name = "clip_id")
    val clipId: String? = null,
    @Json(name = "playlist_id")
    val playlistId: String? = null,
    val reference: PrismicReference? = null,
    val station: Station? = null,
    val title: String? = null,
    val image: PrismicImage? = null,
    @Json(name = "call_to_action_text")
    val callToActionText: String? = null,
    val active: Boolean? = null,
    @Json(name = "deeplink_id")
    val deeplinkId: String? = null,
    val video: PrismicVideo? = null,
    val description: String? = null,
    val schedule: PrismicReference? = null,
    @Json(name = "image_1")
    val image1: PrismicImage? = null,
    @Json(name = "image_2")
    val image2: PrismicImage? = null,
    @Json(name = "image_3")
    val image3: PrismicImage? = null,
    @Json(name = "image_4")
    val image4: PrismicImage? = null,
    @Json(name = "image_5")
    val image5: PrismicImage? = null,
) {

    /**
     * True when the reference points to an article or an external link.
     */
    val hasSimpleReference: Boolean =
        reference?.type == PrismicCardType.article || reference?.type == PrismicCardType.external_link

    companion object {
        const val STYLING_LARGE = "Large"
        const val STYLING_SMALL = "Small"
        const val STYLING_BUTTON = "Button"
        const val STYLING_EVENT = "Event"
        const val STYLING_IMAGE = "Image"
        /**
         * Unlike the other constants, this value contains a space, and any comparison against
         * styling must match it exactly.
         */
        const val STYLING_CLIP = "OmnyStudio Clip"
    }
}
