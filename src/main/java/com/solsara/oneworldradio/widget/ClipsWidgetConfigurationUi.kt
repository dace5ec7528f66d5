/*
 * Renders the Compose screen where the user picks what a clips home-screen widget shows. A list is
 * offered of "new clips" plus playlists from ClipsWidgetConfigurationViewModel's state, with the
 * current choice highlighted. Tapping a row launches a coroutine that stores the choice, redraws
 * the ClipsWidget instance bound to appWidgetId through Glance, then calls onFinish.
 * ConfigTypeItemUi draws each row as a thumbnail box next to a text label.
 */
package com.solsara.oneworldradio.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.solsara.oneworldradio.R
import androidx.glance.appwidget.GlanceAppWidgetManager
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ClipsWidgetConfigurationScreen(
    appWidgetId: Int,
    onFinish: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ClipsWidgetConfigurationViewModel = mavericksViewModel {
        // The lambda passes appWidgetId as the Mavericks arguments, so the view model's initial
        // state is built for this widget instance.
        appWidgetId
    },
) {
    // Delegating through collectAsState recomposes the screen whenever the view model emits a new
    // state, which keeps the list and the highlight current.
    val state by viewModel.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    WidgetConfigurationTheme {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        Text(stringResource(R.string.app_widget_clips_config_header))
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = MaterialTheme.colorScheme.surfaceBright,
                    ),
                )
            },
        ) { paddingValues ->
            val types = state.types
            val updatedModifier = modifier
                .fillMaxSize()
                .padding(paddingValues)
            LazyColumn(
                modifier = updatedModifier,
            ) {
                // Rows are produced by index over state.types, so an empty list shows only the top
                // bar.
                items(types.size) { index ->
                    val type = types[index]
                    val itemModifier = Modifier
                        .fillMaxWidth()
                        .background(
                            color = if (type.id == state.selectedId) {
                                // Only the row whose id equals state.selectedId gets this
                                // background; every other row stays transparent.
                                MaterialTheme.colorScheme.surfaceBright
                            } else {
                                Color.Transparent
                            },
                        )
                        .clickable {
                            // Store the selection, refresh the widget, then close the configuration screen.
                            coroutineScope.launch {
                                // The selection is stored first so the refreshed widget can read
                                // the new choice; onFinish runs last so the screen closes only
                                // after both steps.
                                viewModel.selectConfigType(type)
                                ClipsWidget().update(
                                    context = context,
                                    id = GlanceAppWidgetManager(context).getGlanceIdBy(state.appWidgetId)
                                )
                                onFinish()
                            }
                        }
                    // Types that are neither NewClipsConfigType nor PlaylistConfigType match the
                    // else branch and render nothing, although the index still takes up a slot in
                    // the list.
                    when (type) {
                        NewClipsConfigType -> {
                            ConfigTypeItemUi(
                                text = stringResource(R.string.app_widget_clips_config_item_new),
                                imageUrl = null,
                                modifier = itemModifier,
                            )
                        }
                        is PlaylistConfigType -> {
                            ConfigTypeItemUi(
                                text = type.playlist.title,
                                imageUrl = type.playlist.imageUrl,
                                modifier = itemModifier,
                            )
                        }
                        else -> {}
                    }
                }
            }
        }
    }
}

/**
 * Lays out one selectable row, with a fixed 64 dp image slot followed by the label; the caller's
 * modifier carries the click and highlight handling.
 */
@Composable
fun ConfigTypeItemUi(
    text: String,
    imageUrl: String?,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .padding(horizontal = 20.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The rounded box is drawn even without an image, so every row keeps the same thumbnail
        // size and alignment.
        Box(
            modifier = Modifier.size(64.dp).clip(RoundedCornerShape(5.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant),
            contentAlignment = Alignment.TopStart,

        ) {
            // A null imageUrl, as with the new-clips row, leaves the box as a plain surfaceVariant
            // tile.
            imageUrl?.let {
                AsyncImage(
                    model = it,
                    contentDescription = null,
                )
            }
        }
        Text(
            text = text,
        )
    }
}
