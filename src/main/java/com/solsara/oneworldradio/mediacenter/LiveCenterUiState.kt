/*
 * Holds the immutable Mavericks state of the live center screen. Every field defaults to null or
 * empty, so the screen can render before any data has loaded.
 */
package com.solsara.oneworldradio.mediacenter

import com.airbnb.mvrx.MavericksState
import com.solsara.oneworldradio.radio.stream.LiveStream
import com.solsara.oneworldradio.radio.stream.StreamManager
import com.solsara.oneworldradio.schedule.Show
import com.solsara.oneworldradio.slice.LiveCenterItem
import com.solsara.oneworldradio.slice.LiveCenterSlice
import java.time.LocalDate

/**
 * As a data class, it is updated through copy, which replaces the named fields and keeps the rest;
 * showsByDay groups shows under their calendar date.
 */
data class LiveCenterUiState(
    val liveCenter: LiveCenterSlice? = null,
    val item: LiveCenterItem? = null,
    val stream: LiveStream? = null,
    val playingNowData: PlayingNowData? = null,
    val playerState: StreamManager.PlayerState? = null,
    val currentShow: Show? = null,
    val showsByDay: Map<LocalDate, List<Show>> = emptyMap(),
): MavericksState
