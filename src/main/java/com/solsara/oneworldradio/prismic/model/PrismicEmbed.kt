/*
 * Holds an embed's optional html string, which defaults to null.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrismicEmbed(val html: String? = null)
