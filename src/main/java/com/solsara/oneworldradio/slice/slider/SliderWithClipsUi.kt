/*
 * Shows the given clips as a horizontal scrolling row of vertical clip cards, each marked with its
 * own play state and reporting taps by clip id.
 */
package com.solsara.oneworldradio.slice.slider

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.solsara.oneworldradio.GridDefaults
import com.solsara.oneworldradio.omny.model.Clip
import com.solsara.oneworldradio.radio.stream.StreamManager
import com.solsara.oneworldradio.slice.item.AudioClipItemVerticalUi

@Composable
fun SliderWithClipsUi(
    clips: List<Clip>,
    playerState: StreamManager.PlayerState?,
    onOnDemandClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    val spacing = 5.dp
    BoxWithConstraints(modifier = modifier.fillMaxWidth()) {
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(spacing)
        ) {
            // The arrangement adds the 5dp gap after this spacer, so the first card starts exactly
            // GridDefaults.padding from the edge.
            item { Spacer(Modifier.size(GridDefaults.padding - spacing)) }
            items(clips) { clip ->
                val clipPlayState =
                    playerState?.getClipPlayState(clip.id) ?: StreamManager.PlayState.Idle
                AudioClipItemVerticalUi(
                    clip,
                    clipPlayState,
                    { onOnDemandClick(clip.id) },
                    Modifier.width(maxWidth / 3)
                )
            }
            // This trailing spacer mirrors the leading one, so the last card ends
            // GridDefaults.padding from the edge.
            item { Spacer(Modifier.size(GridDefaults.padding - spacing)) }
        }
    }
}
