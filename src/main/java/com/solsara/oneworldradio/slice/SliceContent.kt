/*
 * Chooses which composable draws a slice by the slice's runtime type, and forwards that
 * composable's clicks to the caller's callbacks, mostly with the originating slice attached.
 * Clip-based slices get their clips in one of two ways. Some look up each item's clipId among the
 * clips already on state.page and silently drop ids with no match. Others fetch a playlist through
 * an OmnyRepo injected with Koin, inside a LaunchedEffect keyed on the playlist id. Fetched clips
 * live in remembered state, so each fetching branch first draws with an empty list and redraws
 * when the fetch completes. Playlist slices also pick their layout from how many clips came back.
 */
package com.solsara.oneworldradio.slice

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

import com.solsara.oneworldradio.GridDefaults
import com.solsara.oneworldradio.RadioState
import com.solsara.oneworldradio.omny.OmnyRepo
import com.solsara.oneworldradio.omny.model.Clip
import com.solsara.oneworldradio.omny.model.Playlist
import com.solsara.oneworldradio.radio.stream.LiveStream
import com.solsara.oneworldradio.slice.pager.PagerWithEventsUi
import com.solsara.oneworldradio.slice.pager.PagerWithPortraitImagesUi
import com.solsara.oneworldradio.slice.pager.PagerWithSquareImagesUi
import com.solsara.oneworldradio.slice.slider.SliderWithClipsUi
import com.solsara.oneworldradio.slice.slider.SliderWithImagesUi
import com.solsara.oneworldradio.slice.slider.SliderWithVideosUi

import org.koin.compose.koinInject

/**
 * Renders one slice. The live stream, URL and live center callbacks get no slice, while the other
 * callbacks receive the slice that raised the click.
 */
@Composable
internal fun SliceContent(
    slice: Slice,
    state: RadioState,
    onLiveStreamClick: (LiveStream) -> Unit,
    onVideoClick: (String, Slice?) -> Unit,
    onUrlClick: (String) -> Unit,
    onLiveCenterClick: (LiveCenterItem) -> Unit,
    onOnDemandClick: (String, Slice) -> Unit,
    onLinkClick: (Link, Slice) -> Unit,
    onPlaylistClick: (Playlist, Slice) -> Unit
) {
    // A slice whose type matches no branch draws nothing.
    when (slice) {
        is RadioSlice -> {
            // Only radio, live and live center slices get horizontal padding here; every other
            // branch passes a bare Modifier.
            RadioSliceUi(
                slice = slice,
                state = state.playerState,
                onClick = { onLiveStreamClick(it) },
                modifier = Modifier.padding(horizontal = GridDefaults.gridDouble)
            )
        }
        is ColumnSlice -> ColumnSliceUi(
            slice = slice,
            theme = slice.params.theme,
            state = state.playerState,
            onOnDemandClick = { clip -> onOnDemandClick(clip, slice) },
            onLinkClick = { link -> onLinkClick(link, slice) },
            onVideoClick = { video -> onVideoClick(video, slice) },
            onPlaylistClick = { playlist -> onPlaylistClick(playlist, slice) },
            modifier = Modifier,
            clips = state.page.clips,
            playlists = state.page.playlists
        )
        is PagerSlice.WithPortraitImages -> PagerWithPortraitImagesUi(
            slice = slice,
            onLinkClick = { link -> onLinkClick(link, slice) },
            modifier = Modifier
        )
        is PagerSlice.WithSquareImages -> PagerWithSquareImagesUi(
            slice = slice,
            onLinkClick = { link -> onLinkClick(link, slice) },
            modifier = Modifier
        )
        is PagerSlice.WithEvents -> PagerWithEventsUi(
            slice = slice,
            onLinkClick = { link -> onLinkClick(link, slice) },
            modifier = Modifier
        )
        is SliderSlice.WithClips -> SliderWithClipsUi(
            clips = slice.items.mapNotNull { item -> state.page.clips.firstOrNull { it.id == item.clipId } },
            playerState = state.playerState,
            onOnDemandClick = { clip -> onOnDemandClick(clip, slice) },
            modifier = Modifier
        )
        is SliderSlice.WithPlaylist -> {
            val repo: OmnyRepo = koinInject()
            // Starts empty, so the slider shows no clips until the fetch below finishes, and
            // remember keeps the fetched list across recompositions.
            var clips by remember { mutableStateOf(listOf<Clip>()) }
            // Keyed on playlistId only, so a change to clipCount alone does not refetch. A new id
            // shows the old clips until the new fetch returns, and leaving this branch cancels a
            // pending fetch.
            LaunchedEffect(slice.playlistId) { clips = repo.getPlaylistClips(slice.playlistId, slice.clipCount) }
            SliderWithClipsUi(
                clips = clips,
                playerState = state.playerState,
                onOnDemandClick = { clip -> onOnDemandClick(clip, slice) },
                modifier = Modifier
            )
        }
        is SliderSlice.WithVideos -> SliderWithVideosUi(
            slice = slice,
            onVideoClick = { video -> onVideoClick(video, slice) },
            modifier = Modifier
        )
        is SliderSlice.WithImages -> SliderWithImagesUi(
            slice = slice,
            onLinkClick = { link -> onLinkClick(link, slice) },
            onPlaylistClick = { playlist -> onPlaylistClick(playlist, slice) },
            modifier = Modifier,
            playlists = state.page.playlists,
        )
        is GridSlice.WithClips -> GridSliceUi(
            clips = slice.items.mapNotNull { item -> state.page.clips.firstOrNull { it.id == item.clipId } },
            state = state.playerState,
            onOnDemandClick = { clip -> onOnDemandClick(clip, slice) },
            modifier = Modifier
        )
        is GridSlice.WithPlaylist -> {
            val repo: OmnyRepo = koinInject()
            var clips by remember { mutableStateOf(listOf<Clip>()) }
            // Same fetch as the playlist slider branch, so the grid is also empty until the clips
            // arrive and refetches only on a new playlistId.
            LaunchedEffect(slice.playlistId) { clips = repo.getPlaylistClips(slice.playlistId, slice.clipCount) }
            GridSliceUi(
                clips = clips,
                state = state.playerState,
                onOnDemandClick = { clip -> onOnDemandClick(clip, slice) },
                modifier = Modifier
            )
        }
        is PlaylistSlice -> {
            val repo: OmnyRepo = koinInject()
            var clips by remember { mutableStateOf(listOf<Clip>()) }
            // Before the fetch returns, clips is empty, so size 0 falls to the else branch and an
            // empty slider is drawn. Once the clips load, 1 clip gives a column, 2 give a grid and
            // 3 or more give a slider.
            LaunchedEffect(slice.playlistId) { clips = repo.getPlaylistClips(slice.playlistId, slice.clipCount) }
            // Layout depends on how many clips the playlist has.
            when (clips.size) {
                // A single clip is wrapped in a ColumnSlice built from this slice's params with
                // one AudioClipItem. Only on-demand clicks are forwarded; link, video and playlist
                // clicks do nothing. clips[0] exists because this branch runs only when the size
                // is 1.
                1 -> ColumnSliceUi(
                    slice = ColumnSlice(slice.params, listOf(AudioClipItem(clips[0].id))),
                    theme = slice.params.theme,
                    state = state.playerState,
                    onOnDemandClick = { clip -> onOnDemandClick(clip, slice) },
                    onLinkClick = {},
                    onVideoClick = {},
                    onPlaylistClick = {},
                    modifier = Modifier,
                    clips = clips,
                    playlists = emptyList()
                )
                2 -> GridSliceUi(clips, state.playerState, { clip -> onOnDemandClick(clip, slice) }, Modifier)
                else -> SliderWithClipsUi(clips, state.playerState, { clip -> onOnDemandClick(clip, slice) }, Modifier)
            }
        }
        is LiveSlice -> {
            // Video clicks from a live slice pass null instead of the slice, and button clicks
            // hand the URL straight to onUrlClick.
            LiveSliceUi(
                modifier = Modifier.padding(horizontal = GridDefaults.gridDouble),
                slice = slice,
                playerState = state.playerState,
                onVideoClick = { onVideoClick(it, null) },
                onLiveStreamClick = { onLiveStreamClick(it) },
                onButtonClick = onUrlClick
            )
        }
        is LiveCenterSlice -> {
            // Live center clicks carry only the clicked item, not the slice.
            LiveCenterSliceUi(
                slice = slice,
                playerState = state.playerState,
                onLiveCenterClick = { onLiveCenterClick(it) },
                onButtonClick = onUrlClick,
                modifier = Modifier.padding(horizontal = GridDefaults.gridDouble)
            )
        }
    }
}
