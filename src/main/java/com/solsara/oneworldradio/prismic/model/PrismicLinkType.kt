/*
 * Kinds of link a PrismicLink can carry, read from its link_type key.
 */
package com.solsara.oneworldradio.prismic.model

enum class PrismicLinkType {
    Any,

    Web,

    Document,
}
