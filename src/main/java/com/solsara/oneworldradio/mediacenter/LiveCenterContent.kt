/*
 * Builds the live center sheet: a cropped background, a top row with a close button and an
 * optional cast button, a logo, a segmented row of live center items with an optional watch/listen
 * toggle, and then either the video or the audio player for the current item. The caller owns all
 * state. This code reads liveCenterState and the two selected indices, changes the indices only
 * through the segment composables it hosts, and forwards play actions to onVideoClick or the view
 * model. LiveCenterNavDetails is a separate piece that shows either show info or the schedule,
 * with a white divider along its bottom edge.
 */
package com.solsara.oneworldradio.mediacenter

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.solsara.oneworldradio.GridDefaults
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.schedule.ScheduleUi
import com.solsara.oneworldradio.slice.LiveCenterItem
import com.solsara.oneworldradio.slice.LiveCenterSlice
import com.solsara.oneworldradio.ui.CastButton
import com.solsara.oneworldradio.ui.SegmentedButtonRow

/**
 * Reading the live center state during composition makes this content recompose whenever it
 * changes.
 */
@Composable
internal fun LiveCenterNavDetails(item: LiveCenterNavItem, state: LiveCenterUiState) {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        when (item) {
            // When there is no current show, the Info tab draws nothing and only the divider
            // remains.
            LiveCenterNavItem.Info -> state.currentShow?.let { show->
                StreamInfoUi(title = show.title, info = show.description)
            }
            // The schedule receives the current show as well as the day-grouped list, and
            // currentShow may be null here.
            LiveCenterNavItem.Schedule -> {
                ScheduleUi(state.currentShow, state.showsByDay)
            }
        }

        // The divider is declared after the tab content, so it draws on top of it, pinned to the
        // bottom of the Box and inset by the info padding on both sides.
        HorizontalDivider(
            modifier = Modifier
                .padding(
                    horizontal = GridDefaults.paddingMediaCenterInfo,
                    vertical = 0.dp
                )
                .fillMaxWidth()
                .align(Alignment.BottomCenter),
            color = Color.White
        )
    }
}

/**
 * Renders the live center screen from externally owned state.
 */
@Composable
fun LiveCenterSheetContent(
    navHeight: Dp,
    navBottomPadding: Dp,
    onCloseClick: () -> Unit,
    liveCenterState: LiveCenterUiState,
    selectedSubIndexState: MutableIntState,
    liveCenterSlice:  LiveCenterSlice,
    selectedIndexState: MutableIntState,
    itemsState: MutableState<List<LiveCenterItem>>,
    viewModel: LiveCenterViewModel,
    onVideoClick: (String) -> Unit
) {
    // One value is shared by the top row and the segment column so their edges line up.
    val horizontalPadding = 20.dp
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // The background comes first in the Box so everything else draws over it, and Crop fills
        // the screen without stretching the image.
        Image(
            painter = painterResource(id = R.drawable.background_live_center),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            alignment = Alignment.Center,
            contentScale = ContentScale.Crop
        )

        // The bottom padding keeps content clear of the navigation bar: the nav height plus the
        // system bar inset, e.g. 72.dp + 16.dp.
        Column(
            modifier = Modifier
                .statusBarsPadding()
                .fillMaxSize()
                .padding(bottom = navHeight + navBottomPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // SpaceBetween keeps the close button at the start and pushes the cast button, when
            // shown, to the end.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = horizontalPadding),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(
                    onClick = onCloseClick,
                    content = { Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = "Close"
                        )
                    }
                )

                // Cast Button if audio
                if (liveCenterState.item?.station != null && selectedSubIndexState.value == 1) {
                    // Index 1 is the Listen entry of the toggle list in LiveCenterSubIndexContent.
                    CastButton(Modifier)
                }
            }

            Image(
                painter = painterResource(id = R.drawable.tml_logo_live),
                contentDescription = "Logo",
                modifier = Modifier
                    .height(60.dp)
                    .padding(bottom = GridDefaults.gridDouble)
            )

            // The fixed height reserves room for the toggle, so the player below does not move
            // when the toggle animates in or out.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = GridDefaults.gridDouble)
                    .padding(horizontal = horizontalPadding)
                    .height(100.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The button count is taken from the slice, while the buttons themselves are drawn
                // from itemsState, so the two lists are expected to have the same length.
                SegmentedButtonRow(
                    selectedIndex = selectedIndexState.value,
                    buttonCount = liveCenterSlice.items.size,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(38.dp),
                    content = { LiveCenterSegments(itemsState, selectedIndexState, viewModel) }
                )

                // The watch/listen toggle appears only when the current item has both a video and
                // a station, because otherwise there is nothing to choose between.
                AnimatedVisibility(
                    visible = liveCenterState.item?.video != null && liveCenterState.item?.station != null
                ) {
                    LiveCenterSubIndexContent(selectedSubIndexState)
                }
            }

            // A local copy lets the null checks below smart-cast item and item.video, so
            // onVideoClick receives a non-null value.
            val item = liveCenterState.item
            // The video player shows when there is no station, or when both sources exist and
            // index 0 (Watch) is selected. For example, video and station with index 1 fall
            // through to the audio branch, and a video-only item shows video whatever the index.
            if (item?.video != null && (item.station == null || selectedSubIndexState.value == 0)) {
                // Playback is not started here; the video value is passed to the caller.
                LiveCenterVideoUi(
                    bgImage = item.selectedImage,
                    playingData = liveCenterState.playingNowData,
                    onPlayClick = {
                        onVideoClick(item.video)
                    }
                )
            } else if(item?.station != null && (item.video == null || selectedSubIndexState.value == 1)) {
                // Play and pause go to the view model. If both sources exist but the sub index is
                // neither 0 nor 1, neither branch matches and no player is drawn.
                LiveCenterAudioUi(
                    stream = liveCenterState.stream,
                    playingData = liveCenterState.playingNowData,
                    state = liveCenterState.playerState,
                    onPlayPauseClick = { viewModel.togglePlayPause() }
                )
            }
        }

    }
}
