/*
 * Article slice referencing one clip by id; feeds Article.clipIds.
 */
package com.solsara.oneworldradio.article

data class ArticleClipSlice(
    val clipId: String
) : ArticleSlice()
