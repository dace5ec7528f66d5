/*
 * Article slice with required quote text and an optional author and image.
 */
package com.solsara.oneworldradio.article

data class ArticleQuoteSlice(val quote: String, val author: String?, val image: ArticleImage?) : ArticleSlice() {
}
