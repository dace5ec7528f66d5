/*
 * Builds the app's main screen from the state of an activity-scoped RadioViewModel: the slice feed
 * fills the screen, a media center player sits over its bottom edge, and a bottom sheet shows an
 * article or a web page. Taps in the feed, player and sheet become view model calls and analytics
 * events. The screen then redraws from the newly collected state. One effect opens the mini player
 * once playback leaves Idle, and another logs a failed refresh. The feed's bottom padding follows
 * the player's visibility so its last items stay reachable.
 */
package com.solsara.oneworldradio

import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksActivityViewModel
import com.solsara.oneworldradio.analytics.Analytics
import com.solsara.oneworldradio.article.ArticleDetailUi
import com.solsara.oneworldradio.article.ArticleDetailWebViewUi
import com.solsara.oneworldradio.mediacenter.MediaCenter
import com.solsara.oneworldradio.mediacenter.MediaCenterDefaults
import com.solsara.oneworldradio.mediacenter.MediaCenterSize
import com.solsara.oneworldradio.radio.stream.StreamManager
import com.solsara.oneworldradio.slice.ArticleLink
import com.solsara.oneworldradio.slice.OnLinkClick
import com.solsara.oneworldradio.slice.PageId
import com.solsara.oneworldradio.slice.SlicesUi
import com.solsara.oneworldradio.slice.WebLink
import com.solsara.oneworldradio.ui.RadioWebView
import com.solsara.oneworldradio.ui.SimpleBottomSheet
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Only navigation to the debug, account, video and live center destinations is handed back to the
 * caller. Every other action is handled here through the view model.
 */
@Composable
fun MainScreen(
    onDebugClick: () -> Unit,
    onAccountClick: () -> Unit,
    onVideoClick: (String) -> Unit,
    onLiveCenterClick: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Mavericks scopes this view model to the hosting activity, so other screens in that activity
    // that ask for it share the same state.
    val viewModel: RadioViewModel = mavericksActivityViewModel()
    val state by viewModel.collectAsState()

    // Keyed on the play state, so this reruns on first composition and on each play state change.
    // A null player state also passes the check, because null is not Idle. A player that was
    // closed by hand is only reopened when the play state changes again.
    LaunchedEffect(state.playerState?.playState) {
        if (state.playerState?.playState != StreamManager.PlayState.Idle && state.mediaCenterSize == MediaCenterSize.Closed) {
            viewModel.setMediaCenterSize(MediaCenterSize.Mini)
        }
    }

    // Only Closed gives zero padding. Any open size reserves the mini player's minimum height plus
    // a 15dp gap, so the feed does not grow with a larger player.
    val animatedPadding by
        animateDpAsState(
            targetValue =
                if (state.mediaCenterSize == MediaCenterSize.Closed) {
                    0.dp
                } else {
                    MediaCenterDefaults.miniMinHeight + 15.dp
                },
            label = "animatedPaddingForMediaCenter",
        )

    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        val uriHandler = LocalUriHandler.current
        // One handler serves both the feed and the native article view, so links inside an article
        // behave like links in the feed. Article links open in the bottom sheet, while web links
        // leave the app through the URI handler.
        val onLinkClick: OnLinkClick = { link, analyticsParams ->
            Timber.d("User clicked on link $link")
            when (link) {
                is ArticleLink -> {
                    viewModel.setBottomSheetContent(BottomSheetContent.BottomSheetArticle(link.uid))
                    Analytics.log(
                        "slice_item_tap",
                        mapOf(
                            "slice_type" to analyticsParams?.sliceType,
                        ),
                    )
                }

                is WebLink -> {
                    Analytics.log(
                        "slice_item_tap",
                        mapOf(
                            "slice_type" to analyticsParams?.sliceType,
                            "url" to link.url,
                        ),
                    )
                    // Opening the URL can throw, for example when no app can handle it. The error
                    // is logged and a generic toast is shown instead of letting the exception
                    // escape the click.
                    try {
                        uriHandler.openUri(link.url)
                    } catch (e: Exception) {
                        Timber.e(e)
                        Toast.makeText(
                            context,
                            context.getString(R.string.error_general),
                            Toast.LENGTH_LONG,
                        ).show()
                    }
                }
            }
        }

        // The feed reads the whole state, and every interaction is mapped to a view model call.
        // Each item tap also logs a slice_item_tap event with the tapped slice's type, which is
        // null when no analytics params are passed.
        SlicesUi(
            state = state,
            onRefresh = { viewModel.refresh(state.pageId) },
            onLiveStreamClick = { item -> viewModel.togglePlayPause(item) },
            onDebugClick = onDebugClick,
            onAccountClick = onAccountClick,
            onPageClick = { page ->
                if (page == state.pageId && page == PageId.Events) {
                    viewModel.selectPage(PageId.News)
                } else {
                    viewModel.selectPage(page)
                }
            },
            onVideoClick = { id, analyticsParams ->
                Timber.d("User clicked on video $id")
                onVideoClick(id)
                Analytics.log(
                    "slice_item_tap",
                    mapOf(
                        "slice_type" to analyticsParams?.sliceType,
                        "url" to id,
                    ),
                )
            },
            onOnDemandClick = { id, analyticsParams ->
                Timber.d("User clicked on OnDemand $id")
                viewModel.togglePlayPauseOnDemand(id)
                Analytics.log(
                    "slice_item_tap",
                    mapOf(
                        "slice_type" to analyticsParams?.sliceType,
                    ),
                )
            },
            onPlaylistClick = { playlist, analyticsParams ->
                Timber.d("User clicked on playlist $playlist")
                viewModel.playPlaylist(playlist.id)
                Analytics.log(
                    "slice_item_tap",
                    mapOf(
                        "slice_type" to analyticsParams?.sliceType,
                    ),
                )
            },
            onLinkClick = onLinkClick,
            onLiveCenterClick = onLiveCenterClick,
            onUrlClick = { url ->
                Timber.d("User clicked on url $url")
                viewModel.setBottomSheetContent(BottomSheetContent.BottomSheetWebsite(url))
            },
            modifier =
                Modifier
                    .fillMaxSize(),
            contentPadding = animatedPadding,
        )

        // The player slides in from below by its own full height and fades at the same time. It is
        // shown for every size except Closed.
        AnimatedVisibility(
            visible = state.mediaCenterSize != MediaCenterSize.Closed,
            modifier =
                Modifier
                    .align(Alignment.BottomCenter),
            enter = slideInVertically { it } + fadeIn(),
            exit = slideOutVertically { it } + fadeOut(),
        ) {
            MediaCenter(
                size = state.mediaCenterSize,
                state = state.playerState,
                onPlayPauseClick = { viewModel.togglePlayPause() },
                onOnDemandClick = { clipId -> viewModel.togglePlayPauseOnDemand(clipId) },
                onSizeChange = {
                    if (it == MediaCenterSize.Closed) {
                        viewModel.pause()
                    }
                    viewModel.setMediaCenterSize(it)
                },
            )
        }

        // The sheet is driven by the bottom sheet content in the state, and dismissing it sets
        // that content back to null.
        SimpleBottomSheet(
            state.bottomSheetContent,
            onDismiss = { viewModel.setBottomSheetContent(null) },
        ) {
            // The else branch covers null content, such as while the sheet hides. It draws a
            // full-size spacer so the sheet never lays out empty.
            when (val bottomSheetContent = state.bottomSheetContent) {
                is BottomSheetContent.BottomSheetArticle ->
                    if (Flavor.FEATURE_NATIVE_ARTICLE) {
                        ArticleDetailUi(
                            articleUid = bottomSheetContent.articleUid,
                            onUrlClick = { url -> onLinkClick(WebLink(url), null) },
                            onLinkClick = { link -> onLinkClick(link, null) },
                            modifier = Modifier.fillMaxSize().navigationBarsPadding(),
                        )
                    } else {
                        ArticleDetailWebViewUi(
                            articleUid = bottomSheetContent.articleUid,
                            modifier = Modifier.fillMaxSize().navigationBarsPadding(),
                            onUrlClick = { id ->
                                coroutineScope.launch {
                                    Timber.d("User clicked on playlist $id")
                                    // Close the sheet first and give it time to animate away before playing
                                    viewModel.setBottomSheetContent(null)
                                    delay(500)
                                    // The id reported by the article web view is passed straight
                                    // to playPlaylist as a playlist id.
                                    viewModel.playPlaylist(id)
                                }
                            },
                        )
                    }

                is BottomSheetContent.BottomSheetWebsite ->
                    RadioWebView(
                        url = bottomSheetContent.url,
                        modifier = Modifier.fillMaxSize().navigationBarsPadding(),
                    )

                else -> Spacer(Modifier.fillMaxSize())
            }
        }
    }

    // Reruns each time the refresh call's async value changes, such as from Loading to Success or
    // Fail. Only a failure is acted on, and it is just logged without any message to the user.
    LaunchedEffect(state.refreshApiCall) {
        when (val refreshCall = state.refreshApiCall) {
            is Fail -> Timber.e(refreshCall.error)
            else -> Unit
        }
    }
}
