package com.solsara.oneworldradio.mediacenter

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.solsara.oneworldradio.GridDefaults
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.slice.LiveCenterSlice
import com.solsara.oneworldradio.ui.CastButton
import com.solsara.oneworldradio.ui.SegmentedButtonRow

/**
 * Renders the live center screen from externally owned state; call it as a composable through
 * invoke.
 */
class LiveCenterContent(
    private val navHeight: Float,
    private val navBottomPadding: Float,
    private val onCloseClick: () -> Unit,
    private val liveCenterState: State<LiveCenterState>,
    private val selectedSubIndexState: MutableIntState,
    private val liveCenterSlice:  LiveCenterSlice,
    private val selectedIndexState: MutableIntState,
    private val itemsState: MutableState<List<BottomNavigationItem>>,
    private val viewModel: LiveCenterViewModel,
    private val onVideoClick: (String) -> Unit
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        val horizontalPadding = 20.dp
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // Drawn first, so it sits behind the Column. Crop fills the whole Box without
            // letterboxing.
            Image(
                painter = painterResource(id = R.drawable.background_live_center),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                alignment = Alignment.Center,
                contentScale = ContentScale.Crop
            )

            // The bottom padding keeps content clear of the navigation bar. The two Floats are
            // summed and then read as dp, so 56 + 16 gives 72.dp.
            Column(
                modifier = Modifier
                    .statusBarsPadding()
                    .fillMaxSize()
                    .padding(bottom = (navHeight + navBottomPadding).dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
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
                    if (liveCenterState.value.item?.station != null && selectedSubIndexState.value == 1) {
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

                // The fixed 100.dp height reserves room for the sub-selector, so the media UI
                // below keeps its position while AnimatedVisibility shows or hides it.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = GridDefaults.gridDouble)
                        .padding(horizontal = horizontalPadding)
                        .height(100.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    SegmentedButtonRow(
                        selectedIndex = selectedIndexState.value,
                        itemsCount = liveCenterSlice.items.size,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(38.dp),
                        segments = LiveCenterSegments(itemsState, selectedIndexState, viewModel)
                    )

                    // The video/audio sub-selector only appears when the item has both a video and
                    // a station. With only one of them there is nothing to choose.
                    AnimatedVisibility(
                        visible = liveCenterState.value.item?.video != null && liveCenterState.value.item?.station != null
                    ) {
                        LiveCenterSubIndexContent(selectedSubIndexState)
                    }
                }

                // Read once into a local val so the null checks smart-cast item.video to String
                // for onVideoClick.
                val item = liveCenterState.value.item
                // When an item has both video and station, the sub-index picks the view: 0 shows
                // video, 1 shows audio. With only one of them, that one shows whatever the
                // sub-index is. With no item, neither view shows.
                if (item?.video != null && (item.station == null || selectedSubIndexState.value == 0)) {
                    LiveCenterVideoUi(
                        imageUrl = item.selectedImage,
                        playingNowState = liveCenterState.value.playingNowData,
                        onClick = {
                            onVideoClick(item.video)
                        }
                    )
                } else if(item?.station != null && (item.video == null || selectedSubIndexState.value == 1)) {
                    LiveCenterAudioUi(
                        stationState = liveCenterState.value.stream,
                        playingNowState = liveCenterState.value.playingNowData,
                        playerState = liveCenterState.value.playerState,
                        onPlayPauseClick = { viewModel.togglePlayPause() }
                    )
                }
            }

        }
    }
}
