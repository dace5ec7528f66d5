/*
 * Rich-text element kinds; the two list kinds read hyphenated JSON names through @Json.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.Json

enum class PrismicArticlePrimaryTextType {
    heading2,
    heading3,
    heading4,
    paragraph,
    image,
    @Json(name = "list-item") uListItem,
    @Json(name = "o-list-item") oListItem,
    embed,
    preformatted
}
