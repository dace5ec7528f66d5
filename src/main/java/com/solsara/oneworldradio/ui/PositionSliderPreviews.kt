/*
 * Draws four PositionSlider samples in a full-width column with 16 dp padding. Each is given a
 * fixed StreamManager.Position and no live player, so the slider can be seen at set points.
 */
package com.solsara.oneworldradio.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.solsara.oneworldradio.radio.stream.StreamManager

val positionSlidersContent: @Composable () -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // onValueChangeFinished does nothing here, and every slider stays Idle.
        PositionSlider(
            streamPosition = StreamManager.Position(0, 60_000),
            playState = StreamManager.PlayState.Idle,
            onValueChangeFinished = {}
        )

        // The second argument stays 60_000 in all four sliders while the first rises through 0,
        // 10_000, 50_000 and 60_000, so only that value differs between them.
        PositionSlider(
            streamPosition = StreamManager.Position(10_000, 60_000),
            playState = StreamManager.PlayState.Idle,
            onValueChangeFinished = {}
        )

        PositionSlider(
            streamPosition = StreamManager.Position(50_000, 60_000),
            playState = StreamManager.PlayState.Idle,
            onValueChangeFinished = {}
        )

        // Here both values are equal, the edge case where the first reaches the second.
        PositionSlider(
            streamPosition = StreamManager.Position(60_000, 60_000),
            playState = StreamManager.PlayState.Idle,
            onValueChangeFinished = {}
        )
    }
}
