package com.solsara.oneworldradio.slice

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.solsara.oneworldradio.RadioState

class TopNavigationItem(
    private val state: RadioState,
    private val onDebugClick: () -> Any?,
    private val onAccountClick: () -> Any?,
    private val onPageClick: (Any?) -> Any?,
) {
    // Top navigation row of the slices list, using the default modifier
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        // pageId and accountState are read from state on each call, so each composition shows
        // their current values.
        TopNavigation(state.pageId, onDebugClick, state.accountState, onAccountClick, onPageClick)
    }
}
