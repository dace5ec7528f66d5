/*
 * Shows or hides the bottom sheet for a tapped navigation item. A tap on the item already shown in
 * an expanded sheet hides it. Any other tap makes the item current and expands the sheet.
 */
package com.solsara.oneworldradio.mediacenter

import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.SheetValue
import androidx.compose.runtime.MutableState

internal suspend fun toggleSheetForItem(
    scaffoldState: BottomSheetScaffoldState,
    item: BottomNavigationItem,
    currentNavItem: MutableState<MediaCenterNavItem>
) {
    // Both checks are needed. A tap on a different item while the sheet is expanded swaps the
    // content and keeps the sheet open.
    if (
        scaffoldState.bottomSheetState.currentValue == SheetValue.Expanded
        && currentNavItem.value == item
    ) {
        scaffoldState.bottomSheetState.hide()
    } else {
        if (currentNavItem.value != item) {
            // item must be a MediaCenterNavItem, or this cast throws ClassCastException.
            currentNavItem.value = item as MediaCenterNavItem
        }
        scaffoldState.bottomSheetState.expand()
    }
}
