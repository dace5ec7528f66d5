/*
 * Article slice that refers to a playlist only by its string id.
 */
package com.solsara.oneworldradio.article

data class ArticlePlaylistSlice(val playlistId: String) : ArticleSlice() {
}
