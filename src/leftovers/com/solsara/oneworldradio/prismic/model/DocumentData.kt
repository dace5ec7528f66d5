/*
 * Holds a document's optional media link, mapped from the JSON key media_url.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.Json

data class DocumentData(
        @Json(name = "media_url") val mediaUrl: Link? = null
)
