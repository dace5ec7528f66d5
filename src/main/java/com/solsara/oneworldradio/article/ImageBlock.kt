/*
 * An article block holding an image URL and optional alt text.
 */
package com.solsara.oneworldradio.article

data class ImageBlock(
    val url: String,
    val altText: String?,
) : ArticleBlock()
