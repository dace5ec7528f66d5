package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonClass

/**
 * One rich-text entry of which only the text is kept; Moshi finds PrismicTextJsonAdapter through
 * the annotation.
 */
@JsonClass(generateAdapter = true)
data class PrismicText(val text: String)
