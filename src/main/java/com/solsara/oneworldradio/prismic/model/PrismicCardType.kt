/*
 * Names four card kinds, and name() and valueOf() use these exact lowercase spellings.
 */
package com.solsara.oneworldradio.prismic.model

enum class PrismicCardType{
    article, external_link, event, video
}
