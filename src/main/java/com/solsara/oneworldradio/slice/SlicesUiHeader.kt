package com.solsara.oneworldradio.slice

import androidx.compose.runtime.Composable

import com.solsara.oneworldradio.RadioState

// Top navigation row of the slices list, using the default modifier
@Composable
fun SlicesUiHeader(
    state: RadioState,
    onDebugClick: () -> Unit,
    onAccountClick: () -> Unit,
    onPageClick: (PageId) -> Unit,
) {
    // pageId and accountState are read from state on each call, so each composition shows
    // their current values.
    TopNavigation(state.pageId, onDebugClick, state.accountState, onAccountClick, onPageClick)
}
