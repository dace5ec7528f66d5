/*
 * Draws one slice of the page's list inside SliceUi's frame and routes every tap from its content
 * to the screen's callbacks. Taps that come with a slice attach that slice's analytics params, so
 * content reporting a nested slice passes on that slice's analytics. Live-stream and URL taps pass
 * straight through, and live-center taps hand on only the item's deeplink id.
 */
package com.solsara.oneworldradio.slice

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.solsara.oneworldradio.RadioState

/**
 * One slice of the lazy list: its frame with the slice's content, the taps bound to the slice's
 * analytics.
 */
@Composable
internal fun SliceItem(
    slice: Slice,
    state: RadioState,
    contentPadding: Dp,
    onLinkClick: OnLinkClick,
    onLiveStreamClick: OnLiveStreamClick,
    onVideoClick: OnVideoClick,
    onUrlClick: (url: String) -> Unit,
    onLiveCenterClick: (deeplinkId: String) -> Unit,
    onOnDemandClick: OnDemandClick,
    onPlaylistClick: OnPlaylistClick,
) {
    // Taps on the frame itself always use this outer slice's analytics, while content taps use
    // whichever slice the content reports; a null video slice gives null analytics.
    val action: (Link) -> Unit = { link -> onLinkClick(link, slice.params.analytics) }
    // The last-slice check uses state.page.slices. For example, contentPadding 30dp gives
    // 70 + 30 + 15 = 115dp.
    SliceUi(
        slice = slice,
        onLinkClick = action,
        modifier = Modifier.padding(
            bottom =
                // The last slice gets extra room below it
                if (slice == state.page.slices.last())
                    (70.dp + contentPadding) + 15.dp
                else 70.dp
        ),
        content =
            {
                SliceContent(
                    slice = slice,
                    state = state,
                    onLiveStreamClick = onLiveStreamClick,
                    onVideoClick = { url, videoSlice -> onVideoClick(url, videoSlice?.params?.analytics) },
                    onUrlClick = onUrlClick,
                    onLiveCenterClick = { item -> onLiveCenterClick(item.deeplinkId) },
                    onOnDemandClick = { clipId, clipSlice -> onOnDemandClick(clipId, clipSlice.params.analytics) },
                    onLinkClick = { link, linkSlice -> onLinkClick(link, linkSlice.params.analytics) },
                    onPlaylistClick = { playlist, playlistSlice -> onPlaylistClick(playlist, playlistSlice.params.analytics) },
                )
            },
    )
}
