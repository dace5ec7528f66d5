package com.solsara.oneworldradio.mediacenter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.solsara.oneworldradio.slice.LiveCenterItem
import com.solsara.oneworldradio.ui.SegmentedButtonRowScope
import com.solsara.oneworldradio.ui.SegmentedTextButton

internal class LiveCenterTitleButtons(
    private val items: MutableState<List<LiveCenterItem>>,
    private val selectedIndex: MutableIntState,
    private val viewModel: LiveCenterViewModel,
) {

    @Composable
    operator fun invoke(scope: SegmentedButtonRowScope) {
        items.value.forEachIndexed { index, item ->
            scope.SegmentedTextButton(
                label = item.title ?: "",
                selected = index == selectedIndex.intValue,
                onClick = {
                    selectedIndex.intValue = index
                    viewModel.selectItem(item)
                },
            )
        }
    }
}
