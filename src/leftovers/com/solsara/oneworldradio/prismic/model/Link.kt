/*
 * Link target decoded by Moshi, with link_type mapped to LinkType; every field may be null.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.Json

data class Link(
    @Json(name = "link_type") val linkType: LinkType? = null,
    val type: String? = null,
    val uid: String? = null,
    val slug: String? = null,
    val url: String? = null,
)
