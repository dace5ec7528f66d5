/*
 * Builds the two buttons of a segmented row that switch between the live and on-demand listening
 * pages.
 */
package com.solsara.oneworldradio.slice

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.ui.SegmentedButtonRowScope
import com.solsara.oneworldradio.ui.SegmentedTextButton

/**
 * Returns the row's content rather than drawing it; a button shows selected only when
 * selectedPageId is its page, and each tap reports its page even when already selected.
 */
fun listenButtons(
    selectedPageId: PageId,
    onPageClick: (PageId) -> Unit,
): @Composable SegmentedButtonRowScope.() -> Unit = {
    val listenLiveLabel = stringResource(R.string.page_toggle_listen_live)
    SegmentedTextButton(
        text = listenLiveLabel,
        selected = selectedPageId == PageId.ListenLive,
        onClick = { onPageClick(PageId.ListenLive) },
    )

    val listenOnDemandLabel = stringResource(R.string.page_toggle_listen_ondemand)
    SegmentedTextButton(
        text = listenOnDemandLabel,
        selected = selectedPageId == PageId.ListenOnDemand,
        onClick = { onPageClick(PageId.ListenOnDemand) },
    )
}
