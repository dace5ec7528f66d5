/*
 * Maps an index to a key computed from that index and its item.
 */
package com.solsara.oneworldradio.slice

internal class SliceItemKey<T>(
    private val key: (Int, T) -> Any?,
    private val items: List<T>
) : Function1<Int, Any?> by { index ->
    key(index, items[index])
}
