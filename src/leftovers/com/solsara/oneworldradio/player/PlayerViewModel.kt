/*
 * Wraps a StreamManager for a player screen and keeps a selected stream apart from the one
 * actually playing. The init collector copies each playback change into the selection, while
 * selectLiveStream moves only the selection. observePlaybackState reports Idle whenever the two
 * differ, so a merely selected stream never looks as if it is playing. togglePlayPause then either
 * toggles the current stream or starts the selected one live; the remaining calls pass straight
 * through to the manager.
 */
package com.solsara.oneworldradio.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.solsara.oneworldradio.radio.stream.Metadata
import com.solsara.oneworldradio.radio.stream.OneWorldRadioStream
import com.solsara.oneworldradio.radio.stream.Stream
import com.solsara.oneworldradio.radio.stream.StreamManager
import com.solsara.oneworldradio.radio.stream.StreamType

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

import timber.log.Timber

class PlayerViewModel(private val streamManager: StreamManager) : ViewModel() {

    /**
     * Starts at the playing stream and follows every stream change, but selectLiveStream can point
     * it elsewhere without affecting playback.
     */
    private val selectedStream = MutableStateFlow<Stream>(streamManager.currentStream)

    init {
        // Runs in viewModelScope, so it stops when the ViewModel is cleared; any new playing
        // stream overwrites a pending selection.
        viewModelScope.launch {
            streamManager.observeStream().collect {
                selectedStream.value = it
            }
        }
    }

    fun observeSelectedStream(): Flow<Stream> = selectedStream
    fun observeMetadata(): Flow<Metadata> = streamManager.observeMetadata()
    fun observePosition(): Flow<StreamManager.Position> = streamManager.observePosition()
    /**
     * combine emits only after all three flows have emitted once. For example, with
     * DaybreakSessions selected while OneWorldRadio plays, this yields Idle whatever state the
     * manager reports.
     */
    fun observePlaybackState(): Flow<StreamManager.PlayState> = combine(
        observeSelectedStream(),
        streamManager.observeStream(),
        streamManager.observePlaybackState()
    ) { selected, current, state ->
        if (selected != current) StreamManager.PlayState.Idle else state
    }

    fun isCurrentStreamDayBreakSessions() = streamManager.isCurrentStreamDayBreakSessions()

    fun togglePlayPause() {
        Timber.d("current=${streamManager.currentStream}")
        Timber.d("selected=${selectedStream.value}")
        // Same stream toggles; otherwise the selected stream is started live, with any
        // non-OneWorldRadioStream mapped to DaybreakSessions.
        if (streamManager.currentStream == selectedStream.value) {
            streamManager.togglePlayPause()
        } else {
            streamManager.playLiveStream(
                if (selectedStream.value is OneWorldRadioStream) {
                    StreamType.OneWorldRadio
                } else {
                    StreamType.DaybreakSessions
                }
            )
        }
    }

    fun seekTo(seconds: Int) {
        streamManager.seekTo(seconds)
    }

    fun forward() {
        streamManager.forward()
    }

    fun rewind() {
        streamManager.rewind()
    }

    fun selectLiveStream(type: StreamType) {
        // Only changes selection; playback stays on the current stream until togglePlayPause.
        selectedStream.value = streamManager.getLiveStream(type)
    }

    /**
     * Unlike selectLiveStream, this starts playback directly, and the resulting stream change then
     * reaches selectedStream through the init collector.
     */
    fun playLiveStream(type: StreamType) {
        streamManager.playLiveStream(type)
    }

}
