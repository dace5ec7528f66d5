/*
 * Span kinds accepted in JSON, matched by exact lowercase constant name.
 */
package com.solsara.oneworldradio.prismic.model

enum class PrismicSpanType {
    hyperlink,
    strong,
    em
}
