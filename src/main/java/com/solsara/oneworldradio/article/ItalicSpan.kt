/*
 * Another Span kind; an ItalicSpan never equals a BoldSpan of the same range.
 */
package com.solsara.oneworldradio.article

data class ItalicSpan(
    override val start: Int,
    override val end: Int,
) : Span(start, end)
