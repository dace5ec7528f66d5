/*
 * Screen state: the widget ID, the selectable config types and the chosen type's ID.
 */
package com.solsara.oneworldradio.widget

import com.airbnb.mvrx.MavericksState

data class ClipsWidgetConfigurationUiState(
    val appWidgetId: Int,
    val types: List<ClipsWidgetConfigType> = listOf(NewClipsConfigType),
    val selectedId: String? = null,
) : MavericksState {
    /**
     * A call with only an Int resolves to this constructor, so state starts with no types, not the
     * NewClipsConfigType default.
     */
    constructor(appWidgetId: Int) : this(appWidgetId = appWidgetId, types = emptyList())
}
