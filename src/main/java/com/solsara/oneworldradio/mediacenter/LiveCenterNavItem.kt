/*
 * Declares the Live Center's two bottom tabs, Schedule and Info, as singletons, each passing its
 * label string and icon drawable to BottomNavigationItem.
 */
package com.solsara.oneworldradio.mediacenter

import com.solsara.oneworldradio.R

sealed class LiveCenterNavItem(
    override val labelRes: Int, override val iconRes: Int
) : BottomNavigationItem(labelRes, iconRes) {
    data object Schedule : LiveCenterNavItem(
        R.string.live_center_tab_schedule, R.drawable.schedule
    )

    data object Info : LiveCenterNavItem(
        R.string.live_center_tab_info, R.drawable.info
    )
}
