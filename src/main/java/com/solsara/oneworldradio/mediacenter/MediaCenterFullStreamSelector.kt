/*
 * Builds the stream picker for the full media center. While live, it shows a segmented row of
 * three live streams, and the highlighted segment follows the current stream. Otherwise it shows a
 * bordered button that asks the view model to return to live. A stream tap is handled in two
 * steps: the caller's onStreamClick does the switch, then the button logs a channel_tap analytics
 * event carrying that stream's analyticsChannel. The view model is used only on the back-to-live
 * path.
 */
package com.solsara.oneworldradio.mediacenter

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.analytics.Analytics
import com.solsara.oneworldradio.radio.stream.AnthemsStream
import com.solsara.oneworldradio.radio.stream.DaybreakSessionsStream
import com.solsara.oneworldradio.radio.stream.LiveStream
import com.solsara.oneworldradio.radio.stream.OneWorldRadioStream
import com.solsara.oneworldradio.radio.stream.Stream
import com.solsara.oneworldradio.ui.SegmentedButtonRow
import com.solsara.oneworldradio.ui.SegmentedImageButton
import com.solsara.oneworldradio.ui.SegmentedTextButton

import java.util.Locale

/**
 * Shows the three-way stream selector while live, or a single back-to-live button otherwise. A
 * tap on a stream is handed to onStreamClick.
 */
@Composable
internal fun LiveStreamSelector(
    isLive: Boolean,
    daybreakSessionsStream: DaybreakSessionsStream,
    oneWorldRadioStream: OneWorldRadioStream,
    anthemsStream: AnthemsStream,
    selectedStream: Stream?,
    onStreamClick: (LiveStream) -> Unit,
    viewModel: MediaCenterFullViewModel,
) {
    // isLive chooses the whole layout. When it is false, neither the stream objects nor
    // selectedStream are read.
    if (isLive) {
        // The selectedIndex values and buttonCount = 3 must match the order and count of the three
        // buttons below: daybreak 0, One World Radio 1, anthems 2.
        SegmentedButtonRow(
            selectedIndex = when (selectedStream) {
                // The when compares selectedStream with each stream object by equality. A null
                // selectedStream, or any stream other than these three, falls to else and gives a
                // null selectedIndex.
                daybreakSessionsStream -> {
                    0
                }

                oneWorldRadioStream -> {
                    1
                }

                anthemsStream -> {
                    2
                }

                else -> null
            },
            buttonCount = 3,
            modifier = Modifier.fillMaxSize()
        ) {
            // The label is the string resource with each space turned into a line break, then
            // upper-cased with Locale.ROOT so the result does not depend on the device locale. For
            // example, a two-word name becomes two upper-case lines. Each button's selected flag
            // uses the same equality test as the when, so it agrees with selectedIndex.
            SegmentedTextButton(
                text = stringResource(R.string.stream_daybreak)
                    .replace(' ', '\n')
                    .uppercase(Locale.ROOT),
                selected = selectedStream == daybreakSessionsStream,
                onClick = {
                    onStreamClick(daybreakSessionsStream)
                    Analytics.log(
                        "channel_tap",
                        mapOf("channel" to daybreakSessionsStream.analyticsChannel),
                    )
                },
            )
            // White icon normally, black while selected. Each tap hands on the stream and logs
            // the same "channel_tap" event as the text buttons.
            SegmentedImageButton(
                painter = painterResource(id = R.drawable.owr_white),
                selectedPainter = painterResource(id = R.drawable.owr_black),
                selected = selectedStream == oneWorldRadioStream,
                onClick = {
                    onStreamClick(oneWorldRadioStream)
                    Analytics.log(
                        "channel_tap",
                        mapOf("channel" to oneWorldRadioStream.analyticsChannel),
                    )
                }
            )
            // This button is index 2 in selectedIndex, so reordering the buttons means renumbering
            // the when above.
            SegmentedTextButton(
                text = stringResource(R.string.stream_anthems)
                    .replace(' ', '\n')
                    .uppercase(Locale.ROOT),
                selected = selectedStream == anthemsStream,
                onClick = {
                    onStreamClick(anthemsStream)
                    Analytics.log(
                        "channel_tap",
                        mapOf("channel" to anthemsStream.analyticsChannel),
                    )
                },
            )
        }
    } else {
        // Not live: offer a way back to the live stream
        OutlinedButton(
            onClick = { viewModel.backToLive() },
            modifier = Modifier
                .fillMaxSize()
                .padding(5.dp),
            border = BorderStroke(
                width = 1.dp,
                color = Color.White,
            ),
        ) {
            // The label is a fixed literal rather than a string resource, so it is not localized
            // the way the stream names are.
            Text(text = "BACK TO LIVE")
        }
    }
}
