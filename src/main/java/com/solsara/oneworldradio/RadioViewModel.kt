/*
 * Holds the radio screen's state and forwards playback, navigation and search requests to the
 * stream, page and account services. On creation it counts the app launch and refreshes the
 * account token and the news page. It also keeps the page, player state and account state in the
 * state object by collecting their flows in viewModelScope. The page flow is keyed on pageId, so
 * changing pageId through selectPage switches which page is observed. Most public methods either
 * update the state with setState or launch a stream call that runs until the view model's scope
 * ends.
 */
package com.solsara.oneworldradio

import android.app.SearchManager
import android.content.Intent
import com.airbnb.mvrx.MavericksViewModel
import com.solsara.oneworldradio.account.AccountRepo
import com.solsara.oneworldradio.account.AccountState
import com.solsara.oneworldradio.mediacenter.MediaCenterSize
import com.solsara.oneworldradio.radio.stream.LiveStream
import com.solsara.oneworldradio.radio.stream.StreamManager
import com.solsara.oneworldradio.slice.PageId
import com.solsara.oneworldradio.slice.SliceRepo
import com.solsara.oneworldradio.util.Store
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class RadioViewModel(
        initialState: RadioState
) : MavericksViewModel<RadioState>(initialState), KoinComponent {

    private val sliceRepo: SliceRepo by inject()
    private val streamManager: StreamManager by inject()
    private val accountRepo: AccountRepo by inject()
    private val store: Store by inject()

    init {
        Timber.d( "Initializing ${RadioViewModel::class.simpleName}")

        // Runs once per view model instance; isReviewWanted reads the resulting count.
        viewModelScope.launch {
            store.increaseAppLaunchCount()
        }

        // stateFlow emits on every setState, including the page update below, so
        // distinctUntilChanged keeps those emissions from restarting observePage; flatMapLatest
        // cancels the old page's flow when pageId really changes.
        stateFlow
                .map { it.pageId }
                .distinctUntilChanged()
                .flatMapLatest { sliceRepo.observePage(it) }
                .onEach { page ->
                    setState { copy(page = page) }
                }
                .launchIn(viewModelScope)

        streamManager.observePlayer()
                .onEach { playerState ->
                    setState { copy(playerState = playerState) }
                }
                .launchIn(viewModelScope)

        accountRepo.observeState()
                .onEach {
                    setState { copy(accountState = it) }
                }
                .launchIn(viewModelScope)

        // A failed token refresh is only logged, so the remaining setup and the coroutine scope
        // carry on.
        viewModelScope.launch {
            try {
                accountRepo.refreshToken()
            } catch (e: Exception) {
                Timber.e(e)
            }
        }

        // The refresh result goes to refreshApiCall, so the main screen can show a failure.
        suspend {
            // Unlike refresh(pageId), this passes no second argument and reports the outcome
            // through state instead of swallowing it.
            sliceRepo.refresh(PageId.News)
        }.execute {
            copy(refreshApiCall = it)
        }
    }

    val isInitialized get() = streamManager.isInitialized

    fun startAutoPlay() {
        viewModelScope.launch {
            // Returns before reading the account state, so nothing is logged when auto-play is not
            // allowed.
            if (!streamManager.isAutoPlayAllowed()) return@launch

            // Auto-play should not be started if the user needs to do onboarding first.
            val accountState = observeAccountState().first()
            // first() reads only the current account state, without waiting for later changes.
            if (accountState != AccountState.LoggedOut) {
                Timber.d( "Starting auto-play of One World Radio live stream...")
                streamManager.startAutoPlay()
            } else {
                Timber.d( "Auto-play is disabled because the user needs to do onboarding first.")
            }
        }
    }

    private fun observeAccountState() = accountRepo.observeState()

    /**
     * Refreshes the data of the given [pageId]; failures are logged.
     */
    suspend fun refresh(pageId: PageId) {
        // Exceptions are caught here, so callers awaiting this suspend function never see a
        // failure and refreshApiCall is left unchanged.
        try {
            sliceRepo.refresh(pageId, true)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Each playback method returns the launched Job, which is cancelled together with
     * viewModelScope.
     */
    fun togglePlayPause() = viewModelScope.launch {
        streamManager.togglePlayPause()
    }

    fun pause() = viewModelScope.launch {
        streamManager.pause()
    }

    fun togglePlayPause(stream: LiveStream) = viewModelScope.launch {
        streamManager.togglePlayPause(stream)
    }

    fun playLiveStream(uriPath: String?) = viewModelScope.launch {
        streamManager.playLiveStream(uriPath)
    }

    fun togglePlayPauseOnDemand(id: String) = viewModelScope.launch {
        streamManager.togglePlayPauseOnDemand(id)
    }

    fun playOnDemand(uriPath: String) = viewModelScope.launch {
        streamManager.playOnDemand(uriPath)
    }

    fun playPlaylist(playlistId: String) = viewModelScope.launch {
        // The size is set before the stream call, so the media center expands even if playPlaylist
        // suspends for a long time or throws.
        setState { copy(mediaCenterSize = MediaCenterSize.Full) }
        streamManager.playPlaylist(playlistId)
    }

    fun playFromSearch(intent: Intent) {
        val query = intent.getStringExtra(SearchManager.QUERY)
        Timber.d("Handling search intent for query '$query'")
        // A missing or empty query returns before any coroutine is launched.
        if (query.isNullOrEmpty()) return
        viewModelScope.launch {
            streamManager.playFromSearch(query)
        }
    }

    fun selectPage(pageId: PageId) {
        // Changing pageId makes the page flow in init switch to the new page.
        setState { copy(pageId = pageId) }
        // Refresh the page in the background after a navigation.
        suspend { sliceRepo.refresh(pageId) }.execute { copy(refreshApiCall = it) }
    }

    /**
     * Changes the `mediaCenterSize` state variable to the given new value.
     */
    fun setMediaCenterSize(size: MediaCenterSize) {
        setState { copy(mediaCenterSize = size) }
    }

    suspend fun searchDocument(docId: String) = sliceRepo.searchDocument(docId)

    /**
     * Allows to change the type of content displayed in the bottom sheet.
     *
     * @param bottomSheetContent type of content to display. Set this to `null` for not showing any
     * content.
     */
    fun setBottomSheetContent(bottomSheetContent: BottomSheetContent?) {
        Timber.d("Setting bottom sheet content to $bottomSheetContent")
        setState { copy(bottomSheetContent = bottomSheetContent) }
    }

    suspend fun isReviewWanted(): Boolean {
        // True when the launch count leaves remainder 10 after division by 50: counts 10, 60 and
        // 110 give true, while 0, 50 and 59 give false.
        return store.getAppLaunchCount() % 50 == 10
    }
}
