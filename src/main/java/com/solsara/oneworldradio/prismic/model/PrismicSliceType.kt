/*
 * Slice kinds the model accepts; constant names match the JSON strings exactly.
 */
package com.solsara.oneworldradio.prismic.model

enum class PrismicSliceType {
    app_radio,
    app_column,
    app_horizontal_pager,
    app_slider,
    app_grid,
    app_playlist,
    app_live
}
