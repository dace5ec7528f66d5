/*
 * A text block with spans, holding one unordered-list entry.
 */
package com.solsara.oneworldradio.article

data class UnorderedListItem(
    override val text: String,
    override val spans: List<Span>,
) : TextBlock(text, spans)
