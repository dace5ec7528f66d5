/*
 * Holds one composable lambda that stacks sample Pill chips on a blue, padded, full-size
 * background so the chip styles can be compared side by side. Nothing here keeps state or takes
 * input, and the Column spaces the chips 8 dp apart, aligned to the start.
 */
package com.solsara.oneworldradio.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.solsara.oneworldradio.R

/**
 * Three Pill variants: an icon coloured red, the same icon with color null, and no icon at
 * all with both values null.
 */
val pillsContent: @Composable () -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Blue)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Only this chip passes an explicit colour, so it is the one case where colour and icon
        // are both set.
        Pill(
            text = "LIVE",
            icon = R.drawable.live_indicator,
            color = Color.Red
        )

        Pill(
            text = "NON-STOP",
            icon = R.drawable.live_indicator,
            color = null
        )

        Pill(
            text = "ON - DEMAND",
            icon = null,
            color = null
        )
    }
}
