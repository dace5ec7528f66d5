/*
 * Holds Mavericks state for the playlist screen: the current clip, the positioned clips, the
 * playlist and the stream player state, each defaulting to null or empty.
 */
package com.solsara.oneworldradio.mediacenter

import com.airbnb.mvrx.MavericksState
import com.solsara.oneworldradio.omny.model.Clip
import com.solsara.oneworldradio.omny.model.ClipWithPosition
import com.solsara.oneworldradio.omny.model.Playlist
import com.solsara.oneworldradio.radio.stream.StreamManager

data class PlaylistState(
	val currentClip: Clip? = null,
	val clips: List<ClipWithPosition> = listOf(),
	val playlist: Playlist? = null,
	val playerState: StreamManager.PlayerState? = null
) : MavericksState
