/*
 * Holds one required string of text content.
 */
package com.solsara.oneworldradio.prismic.model

data class Text(
    val text: String
)
