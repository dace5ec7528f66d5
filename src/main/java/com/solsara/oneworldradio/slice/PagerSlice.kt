/*
 * Pager slice variants, each narrowing the shared item list to one item type; a when over them is
 * exhaustive.
 */
package com.solsara.oneworldradio.slice

sealed class PagerSlice(
    override val params: SliceParams,
    override val items: List<Item>,
) : Slice(params, items) {

    data class WithEvents(
        override val params: SliceParams,
        override val items: List<EventItem>,
    ) : PagerSlice(params, items)

    /**
     * Same item type as the square variant; only the subclass tells them apart.
     */
    data class WithPortraitImages(
        override val params: SliceParams,
        override val items: List<SimpleItem>,
    ) : PagerSlice(params, items)

    data class WithSquareImages(
        override val params: SliceParams,
        override val items: List<SimpleItem>,
    ) : PagerSlice(params, items)
}
