/*
 * Lays out clips as a two-column grid of vertical clip cards. Each card shows that clip's play
 * state, taken from the player state, and reports a tap as the clip id.
 */
package com.solsara.oneworldradio.slice

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.solsara.oneworldradio.omny.model.Clip
import com.solsara.oneworldradio.radio.stream.StreamManager
import com.solsara.oneworldradio.slice.item.AudioClipItemVerticalUi

@Composable
fun GridSliceUi(
    clips: List<Clip>,
    state: StreamManager.PlayerState?,
    onOnDemandClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // This is the column count. Each cell gets weight 1/stride, so the cells in a row share
        // its width equally.
        val stride = 2
        for (chunk in clips.chunked(stride)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                chunk.forEach { clip ->
                    val clipPlayState = state?.getClipPlayState(clip.id) ?: StreamManager.PlayState.Idle
                    AudioClipItemVerticalUi(
                        clip,
                        clipPlayState,
                        { onOnDemandClick(clip.id) },
                        Modifier.weight(1f / stride, fill = false)
                    )
                }
                // Fill the remaining cells of an incomplete row
                for (i in stride downTo chunk.size + 1) {
                    Spacer(Modifier.weight(1f / stride))
                }
            }
        }
    }
}
