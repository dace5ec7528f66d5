/*
 * Keeps the media center screen's Mavericks state and forwards playback commands to an injected
 * StreamManager. The init pipeline watches the selected stream: each time selectStream replaces
 * it, the pipeline switches to that stream's metadata flow and copies every emission into state.
 * Each playback and seek method launches its own coroutine in viewModelScope.
 */
package com.solsara.oneworldradio.mediacenter

import com.airbnb.mvrx.MavericksViewModel
import com.solsara.oneworldradio.analytics.Analytics
import com.solsara.oneworldradio.radio.stream.LiveStream
import com.solsara.oneworldradio.radio.stream.Stream
import com.solsara.oneworldradio.radio.stream.StreamManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MediaCenterFullViewModel(initialState: MediaCenterFullUiState) :
    MavericksViewModel<MediaCenterFullUiState>(initialState), KoinComponent {

    private val streamManager: StreamManager by inject()

    /**
     * distinctUntilChanged is needed because every metadata update emits new state with the same
     * stream, which would otherwise restart the metadata subscription. flatMapLatest cancels the
     * previous stream's metadata collection. A null stream is skipped, so the last metadata stays
     * in state.
     */
    init {
        // Mirror the metadata of the currently selected stream into the state
        stateFlow
            .mapNotNull { it.stream }
            .distinctUntilChanged()
            .flatMapLatest { it.metadataFlow }
            .onEach { setState { copy(metadata = it) } }
            .launchIn(viewModelScope)
    }

    fun selectStream(stream: Stream) = setState {
        copy(stream = stream)
    }

    fun backToLive() = withState {
        viewModelScope.launch {
            Analytics.log("live_button_tap", mapOf("livebutton_action" to "play"))
            // The cast picks the playLiveStream overload that takes a nullable String, not the one
            // that takes a LiveStream.
            streamManager.playLiveStream(null as String?)
        }
    }

    /**
     * Returning the Job lets callers cancel or await the call, as with the seek methods below.
     */
    fun play(stream: LiveStream): Job = viewModelScope.launch {
        streamManager.playLiveStream(stream)
    }

    fun seekTo(seconds: Int): Job = viewModelScope.launch {
        streamManager.seekTo(seconds)
    }

    fun seekForward(): Job = viewModelScope.launch {
        streamManager.seekForward()
    }

    fun seekBack(): Job = viewModelScope.launch {
        streamManager.seekBack()
    }
}
