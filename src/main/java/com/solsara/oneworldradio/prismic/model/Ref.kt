/*
 * Moshi-parsed reference; both fields are non-null, so missing keys fail parsing.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Ref(
    val ref: String,
    val isMasterRef: Boolean
)
