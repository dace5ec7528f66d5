/*
 * Hands each clicked clip string to onOnDemandClick along with the analytics of the slice. The
 * cast on each click fails unless the slice is a GridSlice.WithPlaylist.
 */
package com.solsara.oneworldradio.slice

  class GridPlaylistClickAdapter(
      private val onOnDemandClick: (String, Any?) -> Unit,
      private val slice: Slice
  ) : (String) -> Unit {
       override fun invoke(clip: String) = onOnDemandClick(clip,
               (slice as GridSlice.WithPlaylist).params.analytics)
  }
