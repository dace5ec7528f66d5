/*
 * Holds the immutable state behind the track log screen, which is replaced by a copy on each
 * change.
 */
package com.solsara.oneworldradio.mediacenter

import com.airbnb.mvrx.MavericksState
import com.solsara.oneworldradio.radio.metadata.TrackLogItem
import com.solsara.oneworldradio.radio.stream.LiveStream
import com.solsara.oneworldradio.radio.stream.StreamManager

/**
 * Every field starts null or empty until the view model sets it.
 */
data class TrackLogUiState(val stream: LiveStream? = null, val trackLog: List<TrackLogItem> = emptyList(), val playerState: StreamManager.PlayerState? = null) : MavericksState
