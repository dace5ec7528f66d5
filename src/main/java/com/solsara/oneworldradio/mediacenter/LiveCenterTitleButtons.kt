/*
 * Draws one segmented text button per live center item and marks the one whose index matches the
 * shared selected index. A click first stores the new index in the caller's state and then passes
 * the item to the view model.
 */
package com.solsara.oneworldradio.mediacenter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.solsara.oneworldradio.slice.LiveCenterItem
import com.solsara.oneworldradio.ui.SegmentedButtonRowScope
import com.solsara.oneworldradio.ui.SegmentedTextButton

@Composable
internal fun SegmentedButtonRowScope.LiveCenterSegments(
    items: MutableState<List<LiveCenterItem>>,
    selectedIndex: MutableIntState,
    viewModel: LiveCenterViewModel,
) {
    // An item with a null title gets an empty label but still takes its slot and stays selectable.
    items.value.forEachIndexed { index, item ->
        SegmentedTextButton(
            text = item.title ?: "",
            selected = index == selectedIndex.intValue,
            onClick = {
                selectedIndex.intValue = index
                viewModel.selectItem(item)
            },
        )
    }
}
