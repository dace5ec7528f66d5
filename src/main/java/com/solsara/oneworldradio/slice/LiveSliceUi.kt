/*
 * Renders two kinds of live content slices as vertical columns of media rows followed by an
 * optional button. Each function asks the injected StreamManager for the LiveStream of a station
 * and compares it with the current player state, so a row shows the player's play state only when
 * the player holds that same stream; every other row shows Idle. Taps are not handled here but
 * passed up through the callbacks, carrying the video URL, stream, item or button URL.
 */
package com.solsara.oneworldradio.slice

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.solsara.oneworldradio.radio.Station
import com.solsara.oneworldradio.radio.stream.LiveStream
import com.solsara.oneworldradio.radio.stream.StreamManager
import com.solsara.oneworldradio.radio.stream.StreamManager.PlayState
import com.solsara.oneworldradio.radio.stream.StreamManager.PlayerState
import com.solsara.oneworldradio.slice.item.ButtonItemUi
import com.solsara.oneworldradio.slice.item.MediaItemLargeUi
import com.solsara.oneworldradio.slice.item.MediaItemSmallUi
import org.koin.compose.koinInject

/**
 * The audio row is always shown, while the video row and the button appear only when their URLs
 * are non-null.
 */
@Composable
fun LiveSliceUi(
    slice: LiveSlice,
    playerState: PlayerState?,
    onVideoClick: (String) -> Unit,
    onLiveStreamClick: (LiveStream) -> Unit,
    onButtonClick: (url: String) -> Unit,
    modifier: Modifier = Modifier,
    manager: StreamManager = koinInject()
) {
    // Looked up for the fixed OneWorldRadio station on every recomposition rather than remembered.
    val liveStream = manager.getLiveStream(Station.OneWorldRadio)

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(space = 10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The video row is given PlayState.Idle whatever the player is doing, so it never appears
        // as playing.
        slice.videoUrl?.let { videoUrl ->
            MediaItemLargeUi(
                title = slice.videoTitle ?: "",
                imageUrl = slice.videoImage?.url,
                contentDescription = slice.videoImage?.altText,
                playState = PlayState.Idle,
                onClick = { onVideoClick(videoUrl) },
                ComposableSingletonsLiveSliceUiKt.videoLivePill,
                subtitle = slice.videoSubtitle
            )
        }

        // Without an audio title, the row falls back to the stream's label string resource.
        MediaItemSmallUi(
            title = slice.audioTitle ?: stringResource(id = liveStream.labelRes),
            imageUrl = slice.audioImage?.url,
            contentDescription = slice.audioImage?.altText,
            playState = if (playerState != null && playerState.stream == liveStream) {
                // Streams are matched by equality, so if the player holds another station's stream
                // this row stays Idle.
                playerState.playState
            } else {
                PlayState.Idle
            },
            onClick = { onLiveStreamClick(liveStream) },
            ComposableSingletonsLiveSliceUiKt.audioLivePill,
            subtitle = slice.audioSubtitle
        )

        // Tapping forwards buttonUrl itself, not the link stored in the ButtonItem, which only
        // supplies the displayed text.
        slice.buttonUrl?.let { buttonUrl ->
            ButtonItemUi(
                item = ButtonItem(
                    docId = "",
                    title = slice.buttonText ?: "",
                    link = ArticleLink(uid = "dummy")
                ),
                theme = slice.params.theme,
                onClick = { onButtonClick(buttonUrl) }
            )
        }
    }
}

@Composable
fun LiveCenterSliceUi(
    slice: LiveCenterSlice,
    playerState: PlayerState?,
    onLiveCenterClick: (LiveCenterItem) -> Unit,
    onButtonClick: (url: String) -> Unit,
    modifier: Modifier = Modifier,
    manager: StreamManager = koinInject()
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(space = 10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The first item is drawn as a large row and every later item as a small row.
        slice.items.forEachIndexed { index, item ->
            val liveStream = remember(item.station) {
                // Keyed on the station, so the lookup reruns only when the item's station changes;
                // an item without a station holds null.
                mutableStateOf(
                    item.station?.let { manager.getLiveStream(station = it) }
                )
            }
            val playState: PlayState = playerState?.let {
                // The null check matters: with no station, liveStream.value is null, and a player
                // whose stream is also null would otherwise compare equal and mark this item as
                // playing.
                if (it.stream != null && it.stream == liveStream.value) it.playState else PlayState.Idle
            } ?: PlayState.Idle

            if (index == 0) {
                MediaItemLargeUi(
                    title = item.title ?: "",
                    imageUrl = item.selectedImage?.url,
                    contentDescription = item.selectedImage?.altText,
                    playState = playState,
                    onClick = { onLiveCenterClick(item) },
                    ComposableSingletonsLiveSliceUiKt.liveCenterLargeLivePill,
                    subtitle = item.subtitle,
                )
            } else {
                // The title falls back from the item title to the stream's label, then to an empty
                // string when the item has no station.
                MediaItemSmallUi(
                    title = item.title ?: liveStream.value?.let { stringResource(id = it.labelRes) } ?: "",
                    imageUrl = item.selectedImage?.url,
                    contentDescription = item.selectedImage?.altText,
                    playState = playState,
                    onClick = { onLiveCenterClick(item) },
                    ComposableSingletonsLiveSliceUiKt.liveCenterSmallLivePill,
                    subtitle = item.subtitle
                )
            }
        }

        // As in LiveSliceUi, the button appears only when buttonUrl is set and forwards that URL
        // when tapped.
        slice.buttonUrl?.let { buttonUrl ->
            ButtonItemUi(
                item = ButtonItem(
                    docId = "",
                    title = slice.buttonText ?: "",
                    link = ArticleLink(uid = "dummy")
                ),
                theme = slice.params.theme,
                onClick = { onButtonClick(buttonUrl) }
            )
        }
    }
}
