/*
 * An image reference whose URL may be null, with optional alt text.
 */
package com.solsara.oneworldradio.slice

data class Image(
    val url: String?,
    val altText: String? = null
)
