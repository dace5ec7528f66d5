/*
 * Passes a clicked Playlist to onPlaylistClick with analytics taken from the slice. The slice must
 * be a SliderSlice.WithImages, not a playlist slice, or the cast on each click throws.
 */
package com.solsara.oneworldradio.slice

import com.solsara.oneworldradio.omny.model.Playlist

  class PlaylistClickAdapter(
      private val onPlaylistClick: (Playlist, Any?) -> Unit,
      private val slice: Slice
  ) : (Playlist) -> Unit {
      override fun invoke(playlist: Playlist) =
              onPlaylistClick(playlist, (slice as SliderSlice.WithImages).params.analytics)
  }
