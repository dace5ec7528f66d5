/*
 * Mirrors each player update into a WebStatus (a media id plus a play-state word) and stores it in
 * Mavericks state together with its JSON text. It also exposes pause and play commands. Each
 * command launches on viewModelScope and returns its Job, while getStatus reads the latest state
 * synchronously.
 */
package com.solsara.oneworldradio.ui

import com.airbnb.mvrx.MavericksViewModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.solsara.oneworldradio.radio.stream.LiveStream
import com.solsara.oneworldradio.radio.stream.OnDemandStream
import com.solsara.oneworldradio.radio.stream.StreamManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class RadioWebViewModel(
    initialState: RadioWebViewUiState
) : MavericksViewModel<RadioWebViewUiState>(initialState), KoinComponent {

    private val streamManager: StreamManager by inject()
    private val moshi: Moshi by inject()
    private val webStatusAdapter: JsonAdapter<WebStatus> = moshi.adapter(WebStatus::class.java)

    init {
        streamManager
            .observePlayer()
            .onEach {
                // Live streams are identified by javascriptId, the same id that playLive accepts.
                // Any other stream type, or no stream, gives an empty id.
                val mediaId = when (val stream = it.stream) {
                    is OnDemandStream -> stream.mediaId
                    is LiveStream -> stream.javascriptId
                    else -> ""
                }

                // Any play state other than Playing or Loading is reported as idle.
                val playState = when (it.playState) {
                    StreamManager.PlayState.Playing -> "playing"
                    StreamManager.PlayState.Loading -> "loading"
                    else -> "idle"
                }

                // The JSON text is built inside the same reducer, so webStatus and statusAsString
                // always change together.
                setState {
                    val webStatus = WebStatus(mediaId, playState)
                    copy(
                        webStatus = webStatus,
                        statusAsString = webStatusAdapter.toJson(webStatus)
                    )
                }
            }.launchIn(viewModelScope)
    }

    fun pause(): Job = viewModelScope.launch {
        streamManager.pause()
    }

    fun playLive(javascriptId: String): Job = viewModelScope.launch {
        streamManager.playLiveStreamFromJavascriptId(javascriptId)
    }

    fun playClip(clipId: String): Job = viewModelScope.launch {
        streamManager.playOnDemand(clipId)
    }

    /**
     * Blocks the calling thread until the state flow yields its current value, then returns the
     * stored JSON. Before the first player update, this is the initial "{}".
     */
    fun getStatus(): String = runBlocking {
        stateFlow.first().statusAsString
    }.also {
        Timber.d("Returning $it")
    }

    @JsonClass(generateAdapter = true)
    data class WebStatus(
        val mediaId: String,
        val playState: String
    )
}
