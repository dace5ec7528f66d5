/*
 * Article slice holding text blocks, which default to empty, with an optional image and quote plus
 * centering and full-width flags.
 */
package com.solsara.oneworldradio.article

data class ArticleTextSlice(val image: ArticleImage?,
                            val blocks: List<ArticleBlock> = emptyList(),
                            val centerText: Boolean,
                            val fullWidthBlock: Boolean,
                            val quote: String? = null) : ArticleSlice()
