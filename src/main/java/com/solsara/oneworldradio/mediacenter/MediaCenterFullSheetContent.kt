/*
 * Draws the media-center sheet body as a full-width vertical gradient, with a tab area that
 * animates between nav items. Each tab reads the current stream from the UI state and picks what
 * to show by its type. Info works for both stream kinds, Schedule and TrackLog draw only for live
 * streams, and PreviousShows draws only for on-demand streams.
 */
package com.solsara.oneworldradio.mediacenter

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

import com.solsara.oneworldradio.GridDefaults
import com.solsara.oneworldradio.radio.stream.LiveStream
import com.solsara.oneworldradio.radio.stream.OnDemandStream
import com.solsara.oneworldradio.schedule.ScheduleUi

/**
 * A null navItem leaves the tab area empty except for the divider; onOnDemandClick is handed
 * straight to PlaylistUi.
 */
@Composable
internal fun ColumnScope.MediaCenterSheet(topColor: Color, bottomColor: Color, navHeight: Dp, navBottomPadding: Dp, navItem: MediaCenterNavItem?, uiState: MediaCenterFullUiState, onOnDemandClick: (String) -> Unit) {
  Box(
    modifier = Modifier.fillMaxWidth().background(
       Brush.verticalGradient(listOf(topColor, bottomColor))
     )
  ) {
    // The bottom padding is nav height plus its bottom padding, so the tab content ends above
    // the navigation bar. For example, 72.dp + 16.dp gives 88.dp.
    AnimatedContent(
      modifier = Modifier.fillMaxWidth().padding(bottom = navHeight + navBottomPadding),
      targetState = navItem,
      label = "details",
    ) { currentSelectedItem ->
      Box(
        modifier = Modifier.fillMaxWidth()
      ) {
        when (currentSelectedItem) {
          MediaCenterNavItem.Info -> {
            val currentStream = uiState.stream
            // A stream that is neither on-demand nor live draws no info.
            when (currentStream) {
              is OnDemandStream -> {
                // The description arrives with escaped text: a literal backslash-n becomes a
                // newline and a backslash-quote becomes a quote, so "a\nb" shows as two lines. A
                // null description stays null.
                StreamInfoUi(
                  currentStream.clip.title,
                  currentStream.clip.description?.replace("\\n", "\n")?.replace("\\\"","\"")
                )
              }
              is LiveStream -> {
                // The tab follows the live show's flow while this branch is composed, so its title
                // changes with the show; with no current show it draws nothing.
                val currentShow = currentStream.currentShowFlow.collectAsState()
                currentShow.value?.show?.let { show ->
                  StreamInfoUi(show.title, show.description)
                }
              }
            }
          }
          MediaCenterNavItem.Schedule -> {
            val currentStream = uiState.stream
            // For an on-demand stream this tab stays empty.
            if (currentStream is LiveStream) {
              val currentShow = currentStream.currentShowFlow.collectAsState()
              val visibleSchedule = currentStream.visibleScheduleFlow.collectAsState()
              ScheduleUi(
                show = currentShow.value,
                showsByDay = visibleSchedule.value
              )
            }
          }
          MediaCenterNavItem.TrackLog -> {
            val currentStream = uiState.stream
            // The track log is drawn only for live streams.
            if (currentStream is LiveStream) {
              TrackLogUi(currentStream)
            }
          }
          // as? yields null for live streams, so the playlist appears only for an on-demand clip.
          MediaCenterNavItem.PreviousShows -> {
            (uiState.stream as? OnDemandStream)?.clip?.let {
              PlaylistUi(it, onOnDemandClick)
            }
          }
          null -> {}
        }
        // The divider is drawn under every tab and aligned to the bottom of the box, on top of the
        // tab content.
        HorizontalDivider(
          modifier = Modifier
            .padding(horizontal = GridDefaults.paddingMediaCenterInfo)
            .fillMaxWidth()
            .align(Alignment.BottomCenter),
          color = Color.White
        )
      }
    }
  }
}
