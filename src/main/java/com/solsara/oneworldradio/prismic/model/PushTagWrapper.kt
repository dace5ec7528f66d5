/*
 * Maps the JSON field push_tag to pushTag, which is null when the field is absent.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.Json

data class PushTagWrapper(
    @Json(name = "push_tag")
    val pushTag: PushTag? = null
)
