/*
 * Keeps the state of an article detail screen: it loads the article by uid, mirrors the stream
 * player's state, and follows the loaded article's clips and playlists from the Omny repository.
 * Play actions and the detail URL are passed straight to the stream manager and the article
 * repository. Every state change goes through setState.
 */
package com.solsara.oneworldradio.article

import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.Success
import com.solsara.oneworldradio.omny.OmnyRepo
import com.solsara.oneworldradio.radio.stream.StreamManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class ArticleDetailViewModel(
    initialState: ArticleDetailState
) : MavericksViewModel<ArticleDetailState>(
    initialState = initialState
), KoinComponent {
    private val streamManager: StreamManager by inject()
    private val articleRepo: ArticleRepo by inject()

    private val omnyRepo: OmnyRepo by inject()

    init {
        Timber.d("Initializing ${ArticleDetailViewModel::class.java.simpleName} with uid ${initialState.uid}")
        streamManager.observePlayer()
            .onEach { playerState -> setState { copy(playerState = playerState) } }
            .launchIn(viewModelScope)
        // The article result set here is what the state stream below waits for.
        refreshArticle(initialState.uid)
        // Once the article is loaded, keep its clips and playlists in the state
        stateFlow
            .mapNotNull { (it.article as? Success<Article>)?.invoke() }
            .transformLatest { article ->
                val clipsFlow = omnyRepo.observeClips(article.clipIds)
                val playlistsFlow = omnyRepo.observePlaylists(article.playlistIds)
                // transformLatest cancels the previous inner combine on each new emitted article.
                // combine writes state only after both the clip flow and the playlist flow have
                // emitted once.
                emitAll(combine(clipsFlow, playlistsFlow) { clips, playlists ->
                    setState { copy(clips = clips, playlists = playlists) }
                })
            }.launchIn(viewModelScope)
    }

    private fun refreshArticle(uid: String) {
        // execute sets article to Loading, then to Success or Fail with the result.
        suspend { articleRepo.loadArticle(uid) }.execute { copy(article = it) }
    }

    /**
     * Returns the launched Job, tied to viewModelScope, so callers can join or cancel it.
     */
    fun togglePlayPauseOnDemand(id: String): Job =
        viewModelScope.launch {
            streamManager.togglePlayPauseOnDemand(id)
        }

    fun playPlaylist(playlistId: String): Job =
        viewModelScope.launch {
            streamManager.playPlaylist(playlistId)
        }

    fun getArticleDetailUrl(articleUid: String) = articleRepo.getArticleDetailUrl(articleUid)
}
