/*
 * Sealed base for article blocks that pair text with spans over it.
 */
package com.solsara.oneworldradio.article

sealed class TextBlock(
    open val text: String,
    open val spans: List<Span>,
) : ArticleBlock()
