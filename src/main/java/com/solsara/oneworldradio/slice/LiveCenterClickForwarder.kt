/*
 * Passes each clicked live center item straight to the given callback, unchanged.
 */
package com.solsara.oneworldradio.slice

class LiveCenterClickForwarder(
    private val onLiveCenterClick: OnLiveCenterClick
) : (LiveCenterItem) -> Unit {
    override fun invoke(item: LiveCenterItem) {
        onLiveCenterClick(item)
    }
}
