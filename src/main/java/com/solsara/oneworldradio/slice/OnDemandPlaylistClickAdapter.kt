/*
 * Forwards a clicked clip string to onOnDemandClick with the slice's analytics attached. The slice
 * must be a SliderSlice.WithPlaylist, or each click throws.
 */
package com.solsara.oneworldradio.slice

  class OnDemandPlaylistClickAdapter(
      private val onOnDemandClick: (String, Any?) -> Unit,
      private val slice: Slice
  ) : (String) -> Unit {
       override fun invoke(clip: String) = onOnDemandClick(clip,
               (slice as SliderSlice.WithPlaylist).params.analytics)
  }
