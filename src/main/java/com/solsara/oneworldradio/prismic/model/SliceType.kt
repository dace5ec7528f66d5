/*
 * Constants are spelled exactly as the JSON slice_type values, so renaming one breaks parsing.
 */
package com.solsara.oneworldradio.prismic.model

enum class SliceType {
    title,
    slider,
    stories,
    image,
    square_slider,
    grid,
    link_list,
    card_list,
    rectangle_grid
}
