/*
 * Builds sample SegmentedButtonRow layouts. Five content lambdas, each a fixed set of
 * SegmentedTextButton or SegmentedImageButton calls run in SegmentedButtonRowScope, are handed to
 * rows in segmentedButtonRowDemo, which also supplies selectedIndex and buttonCount. Two rows show
 * a two-segment bar and three rows show a three-segment bar, one row per selected position. Every
 * onClick is empty, so selection is fixed by the constants here rather than by taps.
 */
package com.solsara.oneworldradio.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solsara.oneworldradio.R

/**
 * In each lambda exactly one button has selected = true. The SegmentedButtonRow that uses the
 * lambda passes that button's position as selectedIndex and the number of buttons as buttonCount. Keep
 * all three in step when editing.
 */
val twoSegmentsFirstSelected: (@Composable SegmentedButtonRowScope.() -> Unit) = {
    SegmentedTextButton(
        text = "LATEST NEWS",
        selected = true,
        onClick = {}
    )
    SegmentedTextButton(
        text = "ONE WORLD RADIO",
        selected = false,
        onClick = {}
    )
}

/**
 * Same two buttons as twoSegmentsFirstSelected with the selected flag moved to the second,
 * matching selectedIndex = 1 in the second row of the demo.
 */
val twoSegmentsSecondSelected: (@Composable SegmentedButtonRowScope.() -> Unit) = {
    SegmentedTextButton(
        text = "LATEST NEWS",
        selected = false,
        onClick = {}
    )
    SegmentedTextButton(
        text = "ONE WORLD RADIO",
        selected = true,
        onClick = {}
    )
}

/**
 * The text labels carry a newline, which puts each on two lines, and fontSize 9.sp is passed to
 * both text buttons. The middle button takes two drawables, owr_white as painter and owr_black as
 * selectedPainter.
 */
val threeSegmentsFirstSelected: (@Composable SegmentedButtonRowScope.() -> Unit) = {
    SegmentedTextButton(
        text = "DAYBREAK\nSESSIONS",
        selected = true,
        onClick = {},
        fontSize = 9.sp
    )
    SegmentedImageButton(
        painter = painterResource(R.drawable.owr_white),
        selectedPainter = painterResource(R.drawable.owr_black),
        selected = false,
        onClick = {}
    )
    SegmentedTextButton(
        text = "SOLSARA\nANTHEMS",
        selected = false,
        onClick = {},
        fontSize = 9.sp
    )
}

/**
 * painterResource is a composable call, so it is evaluated inside the lambda each time the content
 * composes. Here the image button is the selected one, matching selectedIndex = 1.
 */
val threeSegmentsSecondSelected: (@Composable SegmentedButtonRowScope.() -> Unit) = {
    SegmentedTextButton(
        text = "DAYBREAK\nSESSIONS",
        selected = false,
        onClick = {},
        fontSize = 9.sp
    )
    SegmentedImageButton(
        painter = painterResource(R.drawable.owr_white),
        selectedPainter = painterResource(R.drawable.owr_black),
        selected = true,
        onClick = {}
    )
    SegmentedTextButton(
        text = "SOLSARA\nANTHEMS",
        selected = false,
        onClick = {},
        fontSize = 9.sp
    )
}

val threeSegmentsThirdSelected: (@Composable SegmentedButtonRowScope.() -> Unit) = {
    SegmentedTextButton(
        text = "DAYBREAK\nSESSIONS",
        selected = false,
        onClick = {},
        fontSize = 9.sp
    )
    SegmentedImageButton(
        painter = painterResource(R.drawable.owr_white),
        selectedPainter = painterResource(R.drawable.owr_black),
        selected = false,
        onClick = {}
    )
    SegmentedTextButton(
        text = "SOLSARA\nANTHEMS",
        selected = true,
        onClick = {},
        fontSize = 9.sp
    )
}

/**
 * Two-segment rows span 70% of the padded width at 34 dp high, while three-segment rows span the
 * full width at 40 dp high.
 */
val segmentedButtonRowDemo: @Composable () -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 48.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Two segments

        SegmentedButtonRow(
            selectedIndex = 0,
            buttonCount = 2,
            modifier = Modifier
                .fillMaxWidth(0.7f)
                .height(34.dp),
            content = twoSegmentsFirstSelected
        )

        SegmentedButtonRow(
            selectedIndex = 1,
            buttonCount = 2,
            modifier = Modifier
                .fillMaxWidth(0.7f)
                .height(34.dp),
            content = twoSegmentsSecondSelected
        )

        // With the Column's 16 dp spacing on each side of this 20 dp Spacer, the two groups end up
        // 16 + 20 + 16 = 52 dp apart, against 16 dp within a group.
        Spacer(modifier = Modifier.size(20.dp))

        // Three segments

        SegmentedButtonRow(
            selectedIndex = 0,
            buttonCount = 3,
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp),
            content = threeSegmentsFirstSelected
        )

        SegmentedButtonRow(
            selectedIndex = 1,
            buttonCount = 3,
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp),
            content = threeSegmentsSecondSelected
        )

        SegmentedButtonRow(
            selectedIndex = 2,
            buttonCount = 3,
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp),
            content = threeSegmentsThirdSelected
        )
    }
}
