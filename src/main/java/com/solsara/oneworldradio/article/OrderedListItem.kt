/*
 * A text block with spans, holding one ordered-list entry.
 */
package com.solsara.oneworldradio.article

data class OrderedListItem(
    override val text: String,
    override val spans: List<Span>,
) : TextBlock(text, spans)
