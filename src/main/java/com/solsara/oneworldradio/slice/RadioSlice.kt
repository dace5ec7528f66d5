/*
 * Slice whose items are all radio station entries.
 */
package com.solsara.oneworldradio.slice

data class RadioSlice(
    override val params: SliceParams,
    override val items: List<RadioItem>,
) : Slice(params, items)
