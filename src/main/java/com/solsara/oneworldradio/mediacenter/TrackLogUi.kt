/*
 * Renders a station's track log as a scrolling list. TrackLogUi collects state from
 * TrackLogViewModel and asks it to refresh whenever the stream changes. It lays out a header (show
 * name and station pill) above one TrackLogItemUi row per log entry. The first entry gets a
 * tinted, clickable background that toggles play and pause, and it shows the player's play state
 * only when the player is on this same stream. Every other row shows its formatted start time in
 * the left slot.
 */
package com.solsara.oneworldradio.mediacenter

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.solsara.oneworldradio.GridDefaults
import com.solsara.oneworldradio.radio.metadata.TrackLogItem
import com.solsara.oneworldradio.radio.stream.LiveStream
import com.solsara.oneworldradio.radio.stream.StreamManager
import com.solsara.oneworldradio.ui.Pill
import com.solsara.oneworldradio.ui.PlayStatIcon

@Composable
fun TrackLogUi(
    stream: LiveStream,
    modifier: Modifier = Modifier,
    model: TrackLogViewModel = mavericksViewModel(),
) {
    val state by model.collectAsState()
    // Keying the effect on stream reruns refresh only when a different stream is passed, and the
    // earlier run is cancelled; recompositions with the same stream do not refetch.
    LaunchedEffect(stream) {
        model.refresh(stream)
    }
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            bottom = GridDefaults.paddingMediaCenterInfo,
        ),
        verticalArrangement = Arrangement.spacedBy(GridDefaults.gridBase),
    ) {
        val trackLog = state.trackLog
        // The header items exist only when the log has at least one entry, so an empty log renders
        // nothing at all; a null show on the first entry gives empty text rather than dropping the
        // line.
        trackLog.firstOrNull()?.let { latest ->
            item {
                Text(
                    modifier = Modifier.padding(
                        horizontal = GridDefaults.paddingMediaCenterInfo,
                        vertical = 0.dp,
                    ),
                    text = latest.show ?: "",
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 1.2.em,
                )
            }
            item {
                // The pill's text, icon and color come from the stream's default metadata, not
                // from the log entry, so they stay fixed while entries change.
                val defaultMetadata = stream.defaultMetadata
                Pill(
                    modifier = Modifier.padding(start = GridDefaults.paddingMediaCenterInfo),
                    text = defaultMetadata.pillText,
                    icon = defaultMetadata.pillIconRes,
                    color = defaultMetadata.pillIconColor,
                )
            }
        }
        // Keying rows by startTime keeps each row's identity across refreshes; startTime must
        // differ between entries, since LazyColumn needs distinct keys.
        itemsIndexed(
            trackLog,
            key = { _, logItem -> logItem.startTime },
        ) { index, logItem ->
            // Only the newest entry of the playing stream shows the play state
            val playState =
                if (index != 0 || stream != state.playerState?.stream) null else state.playerState?.playState
            // The modifier depends only on index while playState also depends on the stream. For
            // example, at index 0 while the player is on another stream, the row is still tinted
            // and clickable, but playState is null, so it shows the start time.
            TrackLogItemUi(
                logItem,
                playState,
                modifier = if (index != 0) Modifier else Modifier
                    .padding(top = 4.dp, bottom = GridDefaults.gridBase)
                    .background(Color(0x0FD9D9D9))
                    .clickable { model.togglePlayPause() },
            )
        }
    }
}

@Composable
fun TrackLogItemUi(
    item: TrackLogItem,
    state: StreamManager.PlayState?,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = GridDefaults.gridTriple,
                vertical = GridDefaults.gridBase,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier.width(64.dp),
            contentAlignment = Alignment.Center,
        ) {
            // A null state means no play state applies to this row, so the fixed 64dp slot holds
            // the start time instead of the 32dp icon, keeping the text column aligned across
            // rows.
            if (state == null) {
                Text(
                    text = TrackLogItem.timeFormatter.format(item.localStartTime),
                    color = Color.White.copy(alpha = 0.6f),
                    fontSize = 12.sp,
                )
            } else {
                PlayStatIcon(
                    state,
                    Modifier.size(32.dp),
                    Color.White.copy(alpha = 0.1f),
                    Color.Transparent,
                )
            }
        }
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Title and artist are each left out when null and capped at two ellipsized lines; an
            // entry with neither shows only the left slot.
            item.title?.let { title ->
                Text(
                    text = title,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 20.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }
            item.artist?.let { artist ->
                Text(
                    text = artist,
                    color = Color.White.copy(alpha = 0.6f),
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }
        }
    }
}
