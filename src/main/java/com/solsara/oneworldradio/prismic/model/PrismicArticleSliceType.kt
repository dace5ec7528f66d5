/*
 * Slice kinds; with no @Json overrides, each constant name is the exact slice_type string.
 */
package com.solsara.oneworldradio.prismic.model

enum class PrismicArticleSliceType {
    text_block,
    image,
    quote,
    buttons,
    on_demand_item
}
