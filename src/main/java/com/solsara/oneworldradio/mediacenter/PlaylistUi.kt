/*
 * Renders a scrollable playlist for an on-demand clip: a header with the playlist title, then one
 * Episode row for each entry in the view model's clip list. Entering composition, or receiving a
 * different clip id, asks the view model to refresh. Each row's play status is looked up in the
 * player state by clip id. Taps report that row's clip id through the caller's callback, and the
 * row matching the given clip gets a faint background tint.
 */
package com.solsara.oneworldradio.mediacenter

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.solsara.oneworldradio.GridDefaults
import com.solsara.oneworldradio.omny.model.Clip
import com.solsara.oneworldradio.radio.stream.StreamManager
import com.solsara.oneworldradio.ui.PlayStatIcon

@Composable
fun PlaylistUi(
    clip: Clip,
    onOnDemandClick: (String) -> Unit,
    modifier: Modifier = Modifier,
    model: PlaylistViewModel = mavericksViewModel()
) {
    val state = model.collectAsState()
    // Keyed on clip.id, so refreshClip runs on first composition and again only when a clip with a
    // different id is passed; recompositions with the same id do not relaunch it.
    LaunchedEffect(clip.id) {
        model.refreshClip(clip)
    }

    LazyColumn(
        modifier = modifier.fillMaxWidth(),
        contentPadding = PaddingValues(bottom = GridDefaults.paddingMediaCenterInfo)
    ) {
        item {
            Text(
                text = state.value.playlist?.title ?: "",
                modifier = Modifier.padding(horizontal = 30.dp),
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 30.sp
            )
        }

        items(items = state.value.clips) {
            // Falls back to Idle when there is no player state or it holds no state for this clip.
            val playState =
                state.value.playerState?.getClipPlayState(it.clip.id) ?: StreamManager.PlayState.Idle
            Episode(it.clip, playState, { onOnDemandClick(it.clip.id) },
                modifier = if (it.clip.id == clip.id) Modifier.background(Color(0x0FD9D9D9)) else Modifier)
        }
    }
}

@Composable
fun Episode(
    clip: Clip,
    playState: StreamManager.PlayState,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Idle rows draw no circle behind the icon; every other state gets a white circle at 10%
    // alpha.
    val circleColor =
        if (playState == StreamManager.PlayState.Idle) Color.Transparent else Color.White.copy(
            alpha = 0.1f
        )

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 15.dp)
            .clickable { onClick() }
            .padding(start = 40.dp, end = 25.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(20.dp)
    ) {
        PlayStatIcon(playState, Modifier.size(32.dp), circleColor, Color.Transparent)
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = clip.title,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 17.5.sp
            )
            Text(
                text = clip.getSubtitleLong(LocalContext.current),
                color = Color.White.copy(alpha = 0.6f),
                fontSize = 14.sp
            )
        }
    }
}
