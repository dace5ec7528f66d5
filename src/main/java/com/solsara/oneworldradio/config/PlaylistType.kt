/*
 * These are the playlist categories getPlaylistIds selects by; null returns every id.
 */
package com.solsara.oneworldradio.config

enum class PlaylistType {
    Show,
    LiveSet,
}
