package com.solsara.oneworldradio.article

/**
 * A styled range of a text block's text, from start up to end.
 */
sealed class Span(
    open val start: Int,
    open val end: Int,
)
