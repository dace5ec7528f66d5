/*
 * Toggles the Live Center bottom sheet for a tapped tab: tapping the current tab while the sheet
 * is expanded hides it; any other case selects that tab and expands the sheet.
 */
package com.solsara.oneworldradio.mediacenter

import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.SheetValue
import androidx.compose.runtime.MutableState

internal suspend fun navigateBottomItem(
    scaffoldState: BottomSheetScaffoldState,
    item: BottomNavigationItem,
    currentNavItem: MutableState<LiveCenterNavItem>
) {
    if (scaffoldState.bottomSheetState.currentValue == SheetValue.Expanded && currentNavItem.value == item) {
        scaffoldState.bottomSheetState.hide()
    } else {
        if (currentNavItem.value != item) {
            // Item must be a LiveCenterNavItem here, or this cast throws.
            currentNavItem.value = item as LiveCenterNavItem
        }

        scaffoldState.bottomSheetState.expand()
    }
}
