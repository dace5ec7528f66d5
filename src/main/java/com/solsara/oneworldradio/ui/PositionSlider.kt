/*
 * Shows a stream's elapsed and total time above a slider that seeks within it, with positions
 * converted from milliseconds to seconds. While the user drags, a local drag value replaces the
 * streamed position in both the time label and the slider. On release, the caller gets the drag
 * value as whole seconds. The drag value stays on screen after release until the play state
 * changes to Playing, and then the streamed position is shown again.
 */
package com.solsara.oneworldradio.ui

import android.text.format.DateUtils
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solsara.oneworldradio.RadioTheme
import com.solsara.oneworldradio.radio.stream.StreamManager
import kotlin.math.roundToLong

@Composable
fun PositionSlider(
    streamPosition: StreamManager.Position,
    playState: StreamManager.PlayState,
    onValueChangeFinished: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // The callback is captured once for the lifetime of this composition
        val rememberedOnValueChangeFinished = remember<(Int) -> Unit> {
            { position -> onValueChangeFinished(position) }
        }
        var showDragPosition by remember { mutableStateOf(false) }
        // Seeded from the stream only on first composition, so 90500 ms becomes 90.5; after that,
        // only drags change it.
        var dragPosition by remember { mutableFloatStateOf(streamPosition.position / 1000f) }
        // Runs again each time playState changes, and clears the drag override once playback
        // reports Playing.
        LaunchedEffect(playState) {
            if (playState == StreamManager.PlayState.Playing) {
                showDragPosition = false
            }
        }

        val currentPosition = if (showDragPosition) {
            dragPosition
        } else {
            streamPosition.position / 1000f
        }

        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Rounded to whole seconds, so 90.5 shows as 01:31.
            Text(text = DateUtils.formatElapsedTime(currentPosition.roundToLong()), fontSize = 12.sp)
            // Integer division drops the milliseconds, so 125999 ms shows as 02:05.
            Text(text = DateUtils.formatElapsedTime(streamPosition.duration / 1000), fontSize = 12.sp)
        }

        Slider(
            value = currentPosition,
            onValueChange = {
                showDragPosition = true
                dragPosition = it
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 5.dp),
            valueRange = 0f..(streamPosition.duration / 1000).toFloat(),
            onValueChangeFinished = { rememberedOnValueChangeFinished(dragPosition.toInt()) },
            colors = SliderDefaults.colors(
                inactiveTrackColor = Color.White.copy(alpha = 0.4f)
            )
        )
    }
}

@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF, showSystemUi = true)
@Composable
private fun PositionSliderPreview() {
    RadioTheme {
    }
}
