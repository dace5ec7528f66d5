/*
 * Block header with block_title as a list of text elements and block_description as a plain
 * string; both are optional.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.Json

data class Primary(
    @Json(name = "block_title")
    val title: List<Text>? = emptyList(),
    @Json(name = "block_description")
    val description: String? = null,
)
