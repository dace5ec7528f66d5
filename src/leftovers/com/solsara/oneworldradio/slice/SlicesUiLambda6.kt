/*
 * Packs a fixed set of screen state, click callbacks, a modifier and flag values into a function
 * that takes two arguments. A caller that supplies only a composer and an int flag can then run
 * slicesUiContent with everything else it needs.
 */
package com.solsara.oneworldradio.slice

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

import com.solsara.oneworldradio.RadioState

/**
 * Every constructor value is stored once and passed in the same order on each invoke. Only
 * composer and flags change between calls, and changedFlags, changedFlags1 and changedFlags3 are
 * passed through untouched.
 */
class SlicesUiLambda6(
    private val state: RadioState,
    private val onPageClick: (Any?) -> Any?,
    private val onLiveStreamClick: (Any?) -> Any?,
    private val onDebugClick: () -> Any?,
    private val onAccountClick: () -> Any?,
    private val onItemClick: (Any?) -> Any?,
    private val onLinkClick: (Any?, Any?) -> Any?,
    private val onOnDemandClick: (Any?, Any?) -> Any?,
    private val onVideoClick: (Any?, Any?) -> Any?,
    private val onPlaylistClick: (Any?, Any?) -> Any?,
    private val onMoreClick: (Any?) -> Any?,
    private val onRetryClick: (Any?) -> Any?,
    private val modifier: Modifier,
    private val it: Float,
    private val changedFlags: Int,
    private val changedFlags1: Int,
    private val changedFlags3: Int,
) : (Any?, Any?) -> Any? {
    /**
     * Unchecked casts: composer must be a Composer and flags an Int, or this throws.
     */
    override fun invoke(composer: Any?, flags: Any?): Any? = slicesUiContent(state, onPageClick, onLiveStreamClick, onDebugClick, onAccountClick, onItemClick, onLinkClick, onOnDemandClick, onVideoClick, onPlaylistClick, onMoreClick, onRetryClick, modifier, it, changedFlags, changedFlags1, changedFlags3, composer as Composer, flags as Int)
}
