/*
 * One Span kind; as a data class, spans with equal start and end are equal.
 */
package com.solsara.oneworldradio.article

data class BoldSpan(
    override val start: Int,
    override val end: Int,
) : Span(start, end)
