/*
 * Forwards a clicked clip string to onOnDemandClick together with the slice's analytics. The slice
 * must be a GridSlice.WithClips at click time, or the cast throws.
 */
package com.solsara.oneworldradio.slice

  class GridClipClickAdapter(
      private val onOnDemandClick: (String, Any?) -> Unit,
      private val slice: Slice
  ) : (String) -> Unit {
      override fun invoke(clip: String) = onOnDemandClick(clip,
              (slice as GridSlice.WithClips).params.analytics)
  }
