package com.solsara.oneworldradio.slice

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solsara.oneworldradio.RadioState

/**
 * Item content for a lazy list. It is written as a class so it can stand in for a
 * LazyItemScope.(Int) -> Unit lambda. The index must be valid for items.
 */
internal class SlicesUiItemContent(
    private val items: List<Slice>,
    private val state: RadioState,
    private val extraBottomPadding: Float,
    private val onLinkClick: (slice: Slice, action: SliceAction) -> Unit,
    private val onLiveStreamClick: (item: AudioStreamItem) -> Unit,
    private val onVideoClick: (slice: Slice, video: VideoItem) -> Unit,
    private val onUrlClick: (url: String) -> Unit,
    private val onLiveCenterClick: (item: LiveCenterItem) -> Unit,
    private val onOnDemandClick: (slice: Slice, anyOnDemandItem: Item) -> Unit,
    private val onPlaylistClick: (slice: Slice, item: AudioClipItem) -> Unit,
) : @Composable LazyItemScope.(index: Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        with(scope) {
            // An index outside items throws IndexOutOfBoundsException.
            val slice = items[index]
            // Binds the current slice, so SliceUi's one-argument link callback reaches onLinkClick
            // with both values.
            val action: (SliceAction) -> Unit = { sliceAction -> onLinkClick(slice, sliceAction) }
            // The last-slice check uses state.page.slices, not items, so the two lists must match
            // in size. For example, extraBottomPadding 30 gives 70 + 30 + 15 = 115dp.
            SliceUi(
                slice = slice,
                onLinkClick = action,
                modifier = Modifier.padding(
                    bottom =
                        // The last slice gets extra room below it
                        if (index >= state.page.slices.size - 1)
                            (70.dp + extraBottomPadding.dp) + 15.dp
                        else 70.dp
                ),
                body =
                    {
                        SlicesUiItemBody(
                            slice = slice,
                            state = state,
                            onLiveStreamClick = onLiveStreamClick,
                            onVideoClick = onVideoClick,
                            onUrlClick = onUrlClick,
                            onLiveCenterClick = onLiveCenterClick,
                            onOnDemandClick = onOnDemandClick,
                            onLinkClick = onLinkClick,
                            onPlaylistClick = onPlaylistClick,
                        )
                    },
            )
        }
    }
}
