/*
 * A Span covering start to end that also carries a Link.
 */
package com.solsara.oneworldradio.article

import com.solsara.oneworldradio.slice.Link

data class HyperlinkSpan(
    override val start: Int,
    override val end: Int,
    val link: Link,
) : Span(start, end)
