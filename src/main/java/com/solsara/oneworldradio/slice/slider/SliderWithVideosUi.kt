/*
 * Shows a slider slice as a horizontally scrolling row of large video cards, one per entry in
 * slice.items, with a spacer at each end. The surrounding box measures the available width so each
 * card can be sized relative to it. Tapping a card hands that item's url to onVideoClick.
 */
package com.solsara.oneworldradio.slice.slider

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solsara.oneworldradio.GridDefaults
import com.solsara.oneworldradio.slice.SliderSlice
import com.solsara.oneworldradio.slice.item.VideoItemLargeUi

@Composable
fun SliderWithVideosUi(
    slice: SliderSlice.WithVideos,
    onVideoClick: (url: String) -> Unit,
    modifier: Modifier = Modifier
) {
    BoxWithConstraints(modifier = modifier.fillMaxWidth()) {
        val spacing = 15.dp
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(spacing),
            modifier = Modifier.fillMaxWidth()
        ) {
            // Edge spacers subtract the item spacing so the outer gap equals the grid padding
            item { Spacer(Modifier.size(GridDefaults.padding - spacing)) }
            // Keys must be unique, so duplicate itemId values are not allowed. Each card is
            // maxWidth / 1.8 wide, for example 200dp in a 360dp slot. The remember call rebuilds
            // the click lambda only when the callback or the item changes.
            items(slice.items, key = { it.itemId }) { item ->
                VideoItemLargeUi(
                    item = item,
                    onClick = remember(onVideoClick, item) { { onVideoClick(item.url) } },
                    modifier = Modifier.width(this@BoxWithConstraints.maxWidth / 1.8f)
                )
            }
            item { Spacer(Modifier.size(GridDefaults.padding - spacing)) }
        }
    }
}
