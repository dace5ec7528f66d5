/*
 * Base type for every slice, made of shared params plus its displayed items.
 */
package com.solsara.oneworldradio.slice

sealed class Slice(
    open val params: SliceParams,
    open val items: List<Item>,
)
