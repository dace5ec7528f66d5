/*
 * Slice of LiveCenterItem entries plus an optional button label and URL.
 */
package com.solsara.oneworldradio.slice

data class LiveCenterSlice(
    override val params: SliceParams,
    override val items: List<LiveCenterItem>,
    val buttonText: String?,
    val buttonUrl: String?
) : Slice(params, items)
