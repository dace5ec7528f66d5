/*
 * Keeps the live-center screen state in step with the player, the live-center slice and the
 * selected item, using flows started from init in viewModelScope. Player state and the slice are
 * copied into state, and each schedule the slice refers to is created once in a shared map and
 * refreshed. The selected item, read back from the state flow, then resolves to its station's live
 * stream or, without a station, its cached schedule, which feeds now-playing data, the current
 * show and shows by day. selectItem sets the item these flows follow, and togglePlayPause acts on
 * the stream they resolved.
 */
package com.solsara.oneworldradio.mediacenter

import com.airbnb.mvrx.MavericksViewModel
import com.solsara.oneworldradio.radio.stream.StreamManager
import com.solsara.oneworldradio.schedule.live.LiveSchedule
import com.solsara.oneworldradio.slice.LiveCenterItem
import com.solsara.oneworldradio.slice.SliceRepo
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class LiveCenterViewModel(
    initialState: LiveCenterUiState
) : MavericksViewModel<LiveCenterUiState>(initialState), KoinComponent {

    internal val streamManager by inject<StreamManager>()
    private val sliceRepo by inject<SliceRepo>()

    /**
     * Schedules keyed by schedule id, written only by the live-center collector and read by the
     * item flows. If an item's id is absent when that item is selected, it gets an empty flow and
     * is not looked up again until a different item is selected.
     */
    private val schedules = mutableMapOf<String, LiveSchedule>()

    init {
        observePlayer()
    }

    private fun observePlayer() {
        streamManager.observePlayer()
            .onEach { playerState ->
                setState { copy(playerState = playerState) }
            }
            .launchIn(viewModelScope)

        sliceRepo.observeLiveCenter()
            .onEach { liveCenter ->
                // Keeps one schedule per referenced id and refreshes each from the backend. This
                // runs here, on the thread that the flows below read schedules on, and not in the
                // reducer, which runs on the state store's thread (twice in debug mode).
                liveCenter?.let {
                    liveCenter.items?.mapNotNull { it.schedule }?.forEach {
                        // getOrPut keeps one LiveSchedule per id across emissions, but every
                        // emission still launches a refresh for each id, so a repeated id
                        // refreshes more than once.
                        val schedule = schedules.getOrPut(it) { LiveSchedule(it) }
                        viewModelScope.launch {
                            schedule.refreshScheduleFromBackend()
                        }
                    }
                }
                setState { copy(liveCenter = liveCenter) }
            }
            .launchIn(viewModelScope)

        // distinctUntilChanged means only a new station id calls getLiveStream again, not other
        // state changes; a null station sets stream to null.
        stateFlow.map { it.item?.station }
            .distinctUntilChanged()
            .map { station ->
                station?.let {
                    streamManager.getLiveStream(station)
                }
            }
            .onEach { stream ->
                setState { copy(stream = stream) }
            }
            .launchIn(viewModelScope)

        stateFlow.map { it.item }
            .filterNotNull()
            .distinctUntilChanged()
            .flatMapLatest {
                it.station?.let { station ->
                    val stream = streamManager.getLiveStream(station)
                    stream.metadataFlow.map { metadata ->
                        PlayingNowData(
                            metadata.maxiPlayerTitle,
                            metadata.maxiPlayerSubtitle,
                            metadata.image,
                            metadata.maxiPlayerShow
                        )
                    }
                } ?: schedules[it.schedule]?.currentShowFlow?.map { show ->
                    PlayingNowData(show?.show, show?.host, null)
                } ?: emptyFlow()
            }
            .onEach { data ->
                setState { copy(playingNowData = data) }
            }
            .launchIn(viewModelScope)

        stateFlow.map { it.item }
            .filterNotNull()
            .distinctUntilChanged()
            .flatMapLatest { item ->
                item.station?.let { station ->
                    streamManager.getLiveStream(station).currentShowFlow
                } ?: schedules[item.schedule]?.currentShowFlow ?: emptyFlow()
            }
            .onEach { show ->
                setState { copy(currentShow = show) }
            }
            .launchIn(viewModelScope)

        stateFlow.map { it.item }
            .filterNotNull()
            .distinctUntilChanged()
            .flatMapLatest { item ->
                item?.station?.let {
                    streamManager.getLiveStream(it).visibleScheduleFlow
                } ?: schedules[item.schedule]?.visibleScheduleFlow ?: emptyFlow()
            }
            .onEach { showsByDay ->
                setState { copy(showsByDay = showsByDay) }
            }
            .launchIn(viewModelScope)
    }

    /**
     * Returns the Job so callers can wait on or cancel it. awaitState reads state after pending
     * reducers, and with no stream resolved nothing is toggled.
     */
    fun togglePlayPause(): Job = viewModelScope.launch {
        // Toggles the selected item's station, which the audio UI shows, not whatever plays now.
        streamManager.togglePlayPause(awaitState().stream ?: return@launch)
    }

    fun selectItem(item: LiveCenterItem) {
        // A new item re-runs the station lookup and all three item flows above.
        setState { copy(item = item) }
    }
}
