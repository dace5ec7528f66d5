/*
 * Column slice that hands its params and item list straight to Slice.
 */
package com.solsara.oneworldradio.slice

data class ColumnSlice(
    override val params: SliceParams,
    override val items: List<Item>
) : Slice(params = params, items = items)
