/*
 * Passes a clicked Link to onLinkClick along with the analytics of the slice. Each click throws
 * unless the slice is a SliderSlice.WithImages.
 */
package com.solsara.oneworldradio.slice

  class ImageLinkClickAdapter(
      private val onLinkClick: (Link, Any?) -> Unit,
      private val slice: Slice
  ) : (Link) -> Unit {
      override fun invoke(link: Link) =
              onLinkClick(link, (slice as SliderSlice.WithImages).params.analytics)
  }
