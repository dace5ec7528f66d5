/*
 * Enumerates the accepted slice_type values, of which config_playlists is the only one.
 */
package com.solsara.oneworldradio.prismic.model

enum class PrismicConfigSliceType {
    config_playlists
}
