/*
 * Holds a document's identifiers, type string and optional data, with an exact-match playlist type
 * check.
 */
package com.solsara.oneworldradio.prismic.model

data class Document(
        val id: String,
        val uid: String,
        val type: String,
        val data: DocumentData? = null
) {

    fun isPlayList() = type == TYPE_PLAYLIST

    companion object {
        const val TYPE_PLAYLIST = "playlist"
    }
}
