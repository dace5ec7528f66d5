/*
 * Passes a clicked clip to onOnDemandClick with the slice's analytics attached. The cast runs on
 * each click, so a slice that is not a ColumnSlice throws then.
 */
package com.solsara.oneworldradio.slice

  class ColumnOnDemandClickAdapter(
      private val onOnDemandClick: (String, Any?) -> Unit,
      private val slice: Slice
  ) : (String) -> Unit {
      override fun invoke(clip: String) =
              onOnDemandClick(clip, (slice as ColumnSlice).params.analytics)
  }
