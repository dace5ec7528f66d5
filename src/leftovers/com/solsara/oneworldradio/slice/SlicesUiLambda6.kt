package com.solsara.oneworldradio.slice

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

import com.solsara.oneworldradio.RadioState

/**
 * Called with a Composer and an Int; every captured value goes unchanged to slicesUiContent.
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
    private val `$changed`: Int,
    private val `$changed1`: Int,
    private val `$changed3`: Int,
) : (Any?, Any?) -> Any? {
    /**
     * Unchecked casts: p1 must be a Composer and p2 an Int, or this throws.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = com.solsara.oneworldradio.slice.slicesUiContent(state, onPageClick, onLiveStreamClick, onDebugClick, onAccountClick, onItemClick, onLinkClick, onOnDemandClick, onVideoClick, onPlaylistClick, onMoreClick, onRetryClick, modifier, it, `$changed`, `$changed1`, `$changed3`, p1 as Composer, p2 as Int)
}
