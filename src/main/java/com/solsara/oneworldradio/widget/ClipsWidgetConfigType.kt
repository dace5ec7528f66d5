/*
 * Kinds of clip source a widget can show, each with its config id.
 */
package com.solsara.oneworldradio.widget

sealed class ClipsWidgetConfigType(val id: String) {
    data object New: ClipsWidgetConfigType("new")
    data object Playlist: ClipsWidgetConfigType("playlist")
}
