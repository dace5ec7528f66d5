/*
 * A text block holding one paragraph's text and its spans.
 */
package com.solsara.oneworldradio.article

data class Paragraph(
    override val text: String,
    override val spans: List<Span>,
) : TextBlock(text, spans)
