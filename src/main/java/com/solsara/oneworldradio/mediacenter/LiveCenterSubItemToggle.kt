/*
 * Draws a two-button Watch/Listen toggle that shows and writes the caller-owned sub index, where 0
 * means Watch and 1 means Listen. The sheet content reads that same state to pick between the
 * video and audio players.
 */
package com.solsara.oneworldradio.mediacenter

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.ui.SegmentedButtonRow
import com.solsara.oneworldradio.ui.SegmentedTextButton

@Composable
internal fun LiveCenterSubIndexContent(selectedSubIndex: MutableIntState) {
    // The list order fixes the meaning of each index, and LiveCenterSheetContent relies on 0 for
    // video and 1 for audio.
    val items = listOf(R.string.live_center_toggle_watch, R.string.live_center_toggle_listen)
    SegmentedButtonRow(
        selectedIndex = selectedSubIndex.intValue,
        buttonCount = items.size,
        modifier = Modifier
            .fillMaxWidth(fraction = 0.6f)
            .padding(top = 10.dp)
            .height(34.dp),
    ) {
        // Each click handler is remembered per index, so recomposition reuses the same lambda
        // instead of making a new one each time.
        items.forEachIndexed { index, item ->
            SegmentedTextButton(
                text = stringResource(item),
                selected = selectedSubIndex.intValue == index,
                onClick = remember(index) { { selectedSubIndex.intValue = index } },
                fontSize = 10.sp,
            )
        }
    }
}
