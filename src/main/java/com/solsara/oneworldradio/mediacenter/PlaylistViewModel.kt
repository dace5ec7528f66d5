/*
 * Keeps the playlist screen's state in step with the selected clip and the player. Calling
 * refreshClip sets currentClip, and two pipelines over stateFlow then observe the clips and the
 * metadata of that clip's first playlist id, writing each result back into state. The player state
 * is copied into state on its own, apart from any clip.
 */
package com.solsara.oneworldradio.mediacenter

import com.airbnb.mvrx.MavericksViewModel
import com.solsara.oneworldradio.omny.OmnyRepo
import com.solsara.oneworldradio.omny.model.Clip
import com.solsara.oneworldradio.radio.stream.StreamManager
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class PlaylistViewModel(initialState: PlaylistState):
    MavericksViewModel<PlaylistState>(initialState), KoinComponent {

    private val omnyRepo: OmnyRepo by inject()
    private val streamManager: StreamManager by inject()

    init {
        Timber.d("Initializing ${PlaylistViewModel::class.simpleName}")

        // transformLatest cancels the previous playlist's observation when a new id arrives, and a
        // state with no clip or no playlist ids emits nothing, so the earlier clips remain.
        stateFlow.mapNotNull { state ->
            state.currentClip?.playlistIds?.firstOrNull()
        }.transformLatest { playlistId ->
            emitAll(omnyRepo.observeClipsFromPlaylist(playlistId))
        }
            .onEach { clips -> setState { this.copy(clips = clips) } }
            .launchIn(viewModelScope)

        stateFlow.mapNotNull { state ->
            state.currentClip?.playlistIds?.firstOrNull()
        }.transformLatest { playlistId ->
            emitAll(omnyRepo.observePlaylist(playlistId))
        }
            .onEach { playlist -> setState { copy(playlist = playlist) }  }
            .launchIn(viewModelScope)

        streamManager.observePlayer()
            .onEach { playerState -> setState { copy(playerState = playerState) } }
            .launchIn(viewModelScope)

    }

    fun refreshClip(clip: Clip) {
        setState { copy(currentClip = clip) }

        // Every playlist of the clip is refreshed in its own coroutine, so one failure is logged
        // without stopping the others.
        for (playlistId in clip.playlistIds) {
            viewModelScope.launch {
                try {
                    omnyRepo.refreshClipsOfPlayList(playlistId, true)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }
    }

}
