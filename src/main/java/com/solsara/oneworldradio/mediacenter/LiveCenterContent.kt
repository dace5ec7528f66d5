package com.solsara.oneworldradio.mediacenter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.solsara.oneworldradio.GridDefaults
import com.solsara.oneworldradio.schedule.ScheduleUi

/**
 * Reading state.value during composition makes this content recompose whenever the live center
 * state changes.
 */
internal class LiveCenterContent(private val state: State<LiveCenterUiState>) {

    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedContentScope, item: LiveCenterNavItem) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            when (item) {
                // When no show is current, the Info tab draws nothing and only the divider
                // remains.
                LiveCenterNavItem.Info -> state.value.currentShow?.let { show->
                    StreamInfoUi(title = show.title, description = show.description)
                }
                LiveCenterNavItem.Schedule -> {
                    ScheduleUi(state.value.currentShow, state.value.showsByDay)
                }
            }

            // Aligned to the bottom of the Box and drawn last, so it sits over the bottom edge of
            // whichever tab is shown.
            HorizontalDivider(
                modifier = Modifier
                    .padding(
                        horizontal = GridDefaults.paddingMediaCenterInfo,
                        vertical = 0.dp
                    )
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                color = Color.White
            )
        }
    }
}
