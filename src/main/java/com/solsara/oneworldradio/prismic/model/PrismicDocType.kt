/*
 * Lists the four document kinds, with constant names written lowercase as they stand.
 */
package com.solsara.oneworldradio.prismic.model

enum class PrismicDocType {
    article,
    video,
    external_link,
    event
}
