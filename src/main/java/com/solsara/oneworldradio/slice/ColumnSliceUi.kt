/*
 * Lays out the items of a column slice top to bottom, choosing a composable for each item by its
 * runtime type and, for simple and video items, by its format. Clicks are routed to the caller's
 * callbacks, each lambda remembered with the callback and item as keys. Audio clip and playlist
 * items hold only ids, so they are resolved against the supplied clips and playlists lists. A
 * clip's play state is read from the shared player state, and item types with no branch render
 * nothing.
 */
package com.solsara.oneworldradio.slice

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.solsara.oneworldradio.omny.model.Clip
import com.solsara.oneworldradio.omny.model.Playlist
import com.solsara.oneworldradio.radio.stream.StreamManager
import com.solsara.oneworldradio.slice.item.AudioClipItemHorizontalUi
import com.solsara.oneworldradio.slice.item.ButtonItemUi
import com.solsara.oneworldradio.slice.item.EventItemUi
import com.solsara.oneworldradio.slice.item.ImageItemUi
import com.solsara.oneworldradio.slice.item.SimpleItemLargeUi
import com.solsara.oneworldradio.slice.item.SimpleItemSmallUi
import com.solsara.oneworldradio.slice.item.VideoItemLargeUi
import com.solsara.oneworldradio.slice.item.VideoItemSmallUi

/**
 * Clips and playlists default to empty, so without them every audio clip or playlist item renders
 * with no resolved data.
 */
@Composable
fun ColumnSliceUi(
    slice: ColumnSlice,
    theme: SliceTheme,
    state: StreamManager.PlayerState?,
    onOnDemandClick: (String) -> Unit,
    onLinkClick: (Link) -> Unit,
    onVideoClick: (String) -> Unit,
    onPlaylistClick: (Playlist) -> Unit,
    modifier: Modifier = Modifier,
    clips: List<Clip> = emptyList(),
    playlists: List<Playlist> = emptyList(),
) {
    // Children are spaced 25.dp apart vertically. Horizontal insets come from each item's own
    // modifier: 15.dp on most branches, none on simple items or small videos.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp),
        verticalArrangement = Arrangement.spacedBy(25.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        for (item in slice.items) {
            // Type checks run in order, and any type not listed falls to the empty else branch.
            when (item) {
                is SimpleItem -> when (item.format) {
                    // Only the Large format gets the large layout; every other format value uses
                    // the small one.
                    SimpleItemFormat.Large -> {
                        SimpleItemLargeUi(
                            item = item,
                            onClick = remember(onLinkClick, item) { { onLinkClick(item.link) } },
                        )
                    }
                    else -> {
                        SimpleItemSmallUi(
                            item = item,
                            onClick = remember(onLinkClick, item) { { onLinkClick(item.link) } },
                        )
                    }
                }
                is ButtonItem -> ButtonItemUi(
                    item = item,
                    theme = theme,
                    onClick = remember(onLinkClick, item) { { onLinkClick(item.link) } },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 15.dp),
                )
                is VideoItem -> when (item.format) {
                    // As with simple items, anything other than Large falls back to the small
                    // video layout.
                    VideoItemFormat.Large -> VideoItemLargeUi(
                        item = item,
                        onClick = remember(onVideoClick, item) { { onVideoClick(item.url) } },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 15.dp),
                    )
                    else -> VideoItemSmallUi(
                        item = item,
                        onClick = remember(onVideoClick, item) { { onVideoClick(item.url) } },
                    )
                }
                is ImageItem -> ImageItemUi(
                    image = item.image,
                    text = item.title,
                    onClick = remember(onLinkClick, item) { { onLinkClick(item.link) } },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp)
                        .aspectRatio(1.8f)
                )
                is AudioClipItem -> {
                    // Matches by id, so with duplicate ids the first clip wins, and an unknown id
                    // or an empty list gives null.
                    val clip = clips.firstOrNull { it.id == item.clipId }
                    // Idle covers three cases: no matching clip, no player state, or a null result
                    // from the lookup. For example, an empty clips list always yields Idle.
                    val clipPlayState = clip?.let { state?.getClipPlayState(it.id) } ?: StreamManager.PlayState.Idle
                    // The click sends the item's clipId even when no clip was resolved, so the
                    // receiver must cope with ids it cannot find.
                    AudioClipItemHorizontalUi(
                        clip = clip,
                        playState = clipPlayState,
                        onClick = remember(onOnDemandClick, item) { { onOnDemandClick(item.clipId) } },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 15.dp)
                    )
                }
                is AudioPlaylistItem -> {
                    // If no playlist matches, the image URL and text are null, and the click does
                    // nothing because let skips a null playlist.
                    val playlist = playlists.firstOrNull { it.id == item.playlistId }
                    ImageItemUi(
                        image = Image(playlist?.imageUrl, null),
                        text = playlist?.title,
                        onClick = remember(playlist, onPlaylistClick) { { playlist?.let(onPlaylistClick) } },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 15.dp)
                            .aspectRatio(1.8f)
                    )
                }
                is EventItem -> {
                    // The callback is passed unwrapped, so the item composable decides which Link
                    // to report.
                    EventItemUi(
                        item = item,
                        onLinkClick = onLinkClick,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 15.dp),
                    )
                }
                else -> {}
            }
        }
    }
}
