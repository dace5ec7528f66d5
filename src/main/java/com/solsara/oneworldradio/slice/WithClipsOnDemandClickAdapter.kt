/*
 * Hands each clicked clip string to onOnDemandClick with the slice's analytics attached. The cast
 * runs at click time, and anything other than a SliderSlice.WithClips throws.
 */
package com.solsara.oneworldradio.slice

  class WithClipsOnDemandClickAdapter(
      private val onOnDemandClick: (String, Any?) -> Unit,
      private val slice: Slice
  ) : (String) -> Unit {
      override fun invoke(clip: String) = onOnDemandClick(clip,
              (slice as SliderSlice.WithClips).params.analytics)
  }
