/*
 * Cases a clips widget can show: still loading, new clips, or clips drawn from a playlist.
 */
package com.solsara.oneworldradio.widget

import com.solsara.oneworldradio.omny.model.ClipWithPosition

sealed class ClipsWidgetData {
    data object Initializing : ClipsWidgetData()

    data class NewClips(val clips: List<ClipWithPosition>) : ClipsWidgetData()

    data class ClipsFromPlaylist(val clips: List<ClipWithPosition>) : ClipsWidgetData()
}
