/*
 * Immutable Mavericks state for the radio screen: media center size, selected page and its
 * content, refresh progress, optional account and player state, and the open bottom sheet.
 */
package com.solsara.oneworldradio

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.Uninitialized
import com.solsara.oneworldradio.account.AccountState
import com.solsara.oneworldradio.mediacenter.MediaCenterSize
import com.solsara.oneworldradio.radio.stream.StreamManager
import com.solsara.oneworldradio.slice.Page
import com.solsara.oneworldradio.slice.PageId

data class RadioState(
    val mediaCenterSize: MediaCenterSize = MediaCenterSize.Mini,
    val pageId: PageId = PageId.News,
    val page: Page = Page(),
    val refreshApiCall: Async<Any> = Uninitialized,

    val accountState: AccountState? = null,
    val playerState: StreamManager.PlayerState? = null,

    val bottomSheetContent: BottomSheetContent? = null
) : MavericksState
