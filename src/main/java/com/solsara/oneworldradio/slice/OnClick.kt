package com.solsara.oneworldradio.slice

import com.solsara.oneworldradio.omny.model.Playlist
import com.solsara.oneworldradio.radio.stream.LiveStream

// Slice tap callbacks as SlicesUi hands them to MainUi; the analytics are those of the tapped slice.
typealias OnLinkClick = (Link, AnalyticsParams?) -> Unit
// Video URL.
typealias OnVideoClick = (String, AnalyticsParams?) -> Unit
// Clip id.
typealias OnDemandClick = (String, AnalyticsParams?) -> Unit
typealias OnPlaylistClick = (Playlist, AnalyticsParams?) -> Unit
typealias OnLiveStreamClick = (LiveStream) -> Unit
typealias OnLiveCenterClick = (LiveCenterItem) -> Unit
