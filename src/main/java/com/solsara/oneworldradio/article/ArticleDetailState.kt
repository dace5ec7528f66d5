/*
 * Mavericks state for one article's detail screen: the article's load status as an Async, the
 * stream player state, and clip and playlist lists.
 */
package com.solsara.oneworldradio.article

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.Uninitialized
import com.solsara.oneworldradio.omny.model.Clip
import com.solsara.oneworldradio.omny.model.Playlist
import com.solsara.oneworldradio.radio.stream.StreamManager

/**
 * Only uid is required; the rest start empty or Uninitialized.
 */
data class ArticleDetailState(
    val uid: String,
    val article: Async<Article> = Uninitialized,
    val playerState: StreamManager.PlayerState? = null,
    val clips: List<Clip> = emptyList(),
    val playlists: List<Playlist> = emptyList()
) : MavericksState {
    // Initial state built from the article uid argument
    constructor(uid: String) : this(uid, Uninitialized, null, emptyList(), emptyList())
}
