/*
 * Passes a clicked video URL string to onVideoClick together with the slice's analytics. Each
 * click throws unless the slice is a SliderSlice.WithVideos.
 */
package com.solsara.oneworldradio.slice

  class VideoClickAdapter(
      private val onVideoClick: (String, Any?) -> Unit,
      private val slice: Slice
  ) : (String) -> Unit {
      override fun invoke(url: String) = onVideoClick(url,
              (slice as SliderSlice.WithVideos).params.analytics)
  }
