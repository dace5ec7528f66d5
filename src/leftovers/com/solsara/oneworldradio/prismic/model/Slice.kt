/*
 * Holds one slice parsed by Moshi; title gives the text of the primary block's first title entry,
 * or null if any part is missing.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.Json

data class Slice(
    @Json(name = "slice_type")
    val type: SliceType? = null,
    val items: List<Item> = emptyList(),
    val primary: Primary? = null
) {
    val title: String?
        get() = primary?.title?.getOrNull(0)?.text
}
