package com.solsara.oneworldradio.slice

// Items carry no content type.
internal class SliceItemType<T>(
    private val items: List<T>
) : Function1<Int, Any?> by { index ->
    items[index]
    /**
     * Every valid index yields null, so all items share one type.
     */
    null
}
