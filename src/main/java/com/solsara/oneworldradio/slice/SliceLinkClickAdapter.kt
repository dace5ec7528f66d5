/*
 * Reads analytics straight from any Slice's params, with no cast, so every Slice subtype works
 * here.
 */
package com.solsara.oneworldradio.slice

  class SliceLinkClickAdapter(
      private val onLinkClick: (Link, Any?) -> Unit,
      private val slice: Slice
  ) : (Link) -> Unit {
      override fun invoke(link: Link) = onLinkClick(link, slice.params.analytics)
  }
