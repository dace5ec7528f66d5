/*
 * Draws a compact player bar from a nullable player state and draws nothing while that state is
 * null. The caller owns all state. Taps are passed back through onSizeChange and onPlayPauseClick,
 * and the bar keeps no state of its own. The row runs from a close button to optional artwork,
 * then a text column with a pill and two scrolling lines, then a play-state icon.
 */
package com.solsara.oneworldradio.mediacenter

import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.solsara.oneworldradio.radio.stream.StreamManager
import com.solsara.oneworldradio.ui.Pill
import com.solsara.oneworldradio.ui.PlayStatIcon

@Composable
fun MediaCenterMini(
    state: StreamManager.PlayerState?,
    backgroundColor: Color,
    onPlayPauseClick: () -> Unit,
    onSizeChange: (MediaCenterSize) -> Unit,
    modifier: Modifier = Modifier
) {
    // With no state, nothing is composed, so the bar takes no space until a player state exists.
    if (state != null) {
        // ImageRequest.Builder needs a Context, and it has to be read here in composition.
        val context = LocalContext.current
        Row(
            modifier = modifier
                .fillMaxWidth()
                .background(backgroundColor)
                .padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Asks the caller to switch to MediaCenterSize.Closed. The size change itself happens
            // wherever that callback leads.
            IconButton(
                onClick = { onSizeChange(MediaCenterSize.Closed) },
                modifier = Modifier.size(40.dp)
            ) {}
            // Artwork is optional. When the image is null, the 12dp spacer follows the button
            // directly and the text moves left.
            state.metadata.image?.let {
                AsyncImage(
                    model = ImageRequest.Builder(context)
                        .data(it)
                        .crossfade(true)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier
                        .size(56.dp)
                        .clip(RoundedCornerShape(4.dp)),
                    contentScale = ContentScale.Crop
                )
            }
            Spacer(modifier = Modifier.size(12.dp))
            // Weight 1f gives the column all the width left after the fixed-size items, so long
            // text scrolls instead of pushing the play icon out of the row.
            Column(
                modifier = Modifier.weight(weight = 1f),
                verticalArrangement = Arrangement.spacedBy(
                    space = 3.dp,
                    alignment = Alignment.CenterVertically
                ),
                horizontalAlignment = Alignment.Start
            ) {
                Pill(
                    text = state.metadata.miniPlayerPillText,
                    icon = state.metadata.pillIconRes,
                    color = state.metadata.pillIconColor
                )
                // A null line becomes an empty string. basicMarquee scrolls text wider than the
                // column, and maxLines 1 keeps it to one row.
                Text(
                    text = state.metadata.miniPlayerLine1 ?: "",
                    modifier = Modifier.basicMarquee(),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Clip,
                    maxLines = 1
                )
                // Dimmed to 80% alpha of the surrounding text colour so it reads as secondary to
                // the bold first line.
                Text(
                    text = state.metadata.miniPlayerLine2 ?: "",
                    modifier = Modifier.basicMarquee(),
                    color = LocalTextStyle.current.color.copy(alpha = 0.8f),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1
                )
            }
            Spacer(modifier = Modifier.size(5.dp))
            // Modifier order sets the hit area. The outer 7dp padding sits outside the clip and
            // click area, so the tappable area is a 48dp circle, since RoundedCornerShape(50)
            // gives fully rounded corners. The inner 6dp padding leaves the icon 36dp, and the
            // whole item takes 62dp.
            PlayStatIcon(
                playState = state.playState,
                modifier = Modifier
                    .padding(7.dp)
                    .size(48.dp)
                    .clip(RoundedCornerShape(50))
                    .clickable(onClick = onPlayPauseClick)
                    .padding(6.dp),
                backgroundColor = Color.Transparent
            )
        }
    }
}
