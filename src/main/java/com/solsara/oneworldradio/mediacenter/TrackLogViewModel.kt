/*
 * Keeps the track log screen state in step with the chosen stream and the player. Calling refresh
 * puts a stream into state, and the state flow then follows that stream's track log. Player
 * updates arrive on their own, and play/pause is passed to the stream manager.
 */
package com.solsara.oneworldradio.mediacenter

import com.airbnb.mvrx.MavericksViewModel
import com.solsara.oneworldradio.radio.stream.LiveStream
import com.solsara.oneworldradio.radio.stream.StreamManager
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class TrackLogViewModel(initialState: TrackLogUiState) : MavericksViewModel<TrackLogUiState>(initialState), KoinComponent {

    private val streamManager: StreamManager by inject()

    init {
        Timber.d("Initializing ${TrackLogViewModel::class.simpleName}")

        // flatMapLatest cancels the earlier stream's log collection when a new stream arrives;
        // null streams are filtered out, so the current log subscription keeps running.
        stateFlow.mapNotNull { state -> state.stream }.flatMapLatest { it.trackLogFlow }.onEach { trackLog -> setState { copy(trackLog = trackLog) } }.launchIn(viewModelScope)
        streamManager.observePlayer().onEach { state -> setState { copy(playerState = state) } }.launchIn(viewModelScope)
    }

    fun refresh(stream: LiveStream) {
        setState { copy(stream = stream) }
    }

    fun togglePlayPause() = viewModelScope.launch {
        streamManager.togglePlayPause()
    }
}
