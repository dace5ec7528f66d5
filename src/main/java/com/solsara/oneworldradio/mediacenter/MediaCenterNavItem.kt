/*
 * Lists the media-center tabs. Each one pairs a string-resource label with a drawable icon and
 * hands both to BottomNavigationItem. Because the class is sealed, a when over its objects can be
 * exhaustive.
 */
package com.solsara.oneworldradio.mediacenter

import com.solsara.oneworldradio.R

sealed class MediaCenterNavItem(
    override val labelRes: Int, override val iconRes: Int
) : BottomNavigationItem(labelRes, iconRes) {
    data object PreviousShows : MediaCenterNavItem(
        R.string.media_center_full_tab_playlist, R.drawable.playlist
    )

    data object Info : MediaCenterNavItem(
        R.string.media_center_full_tab_info, R.drawable.info
    )

    data object Schedule : MediaCenterNavItem(
        R.string.media_center_full_tab_schedule, R.drawable.schedule
    )

    data object TrackLog : MediaCenterNavItem(
        R.string.media_center_full_tab_track_log, R.drawable.track_log
    )
}
