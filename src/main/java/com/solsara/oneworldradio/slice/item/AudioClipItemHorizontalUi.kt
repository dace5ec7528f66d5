/*
 * Renders one clip as a fixed-height horizontal card: a square, cropped artwork thumbnail with a
 * play-state icon over it, then the clip's title and subtitle stacked to the right. The caller
 * supplies both the clip and its play state, and the composable keeps no state of its own. A null
 * clip gives a disabled card with no icon and no text, while a present clip makes the whole card
 * respond to onClick.
 */
package com.solsara.oneworldradio.slice.item

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.solsara.oneworldradio.omny.model.Clip
import com.solsara.oneworldradio.radio.stream.StreamManager
import com.solsara.oneworldradio.semiTransparentBackgroundColor
import com.solsara.oneworldradio.ui.PlayStatIcon

/**
 * With a 100dp card and 8dp padding on each side, the thumbnail is 84dp tall, and the aspect ratio
 * makes it 84dp wide too.
 */
@Composable
fun AudioClipItemHorizontalUi(
    clip: Clip?,
    playState: StreamManager.PlayState,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The copy keeps the default card colors and replaces only the container color.
    val colors = CardDefaults.cardColors().copy(containerColor = semiTransparentBackgroundColor)
    // Tying enabled to a non-null clip means onClick never fires for a placeholder card.
    Card(
        modifier = modifier.height(100.dp),
        shape = RoundedCornerShape(15.dp),
        colors = colors,
        onClick = onClick,
        enabled = clip != null,

    ) {
        Row(
            modifier = Modifier.padding(8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(15.dp)
        ) {
            // Width is taken from the filled height, so the box is square, and the rounded clip
            // also trims the image inside it.
            Box(
                modifier = Modifier.fillMaxHeight(1f).aspectRatio(1f, false)
                    .clip(RoundedCornerShape(10.dp)),
                contentAlignment = Alignment.Center
            ) {
                // Crop fills the square box whatever the source proportions are, cutting off edges
                // rather than leaving empty bands.
                AsyncImage(
                    model = clip?.imageUrl,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    alignment = Alignment.Center
                )
                // The icon comes after the image, so it is drawn on top of it and centered by the
                // Box alignment.
                if (clip != null) {
                    PlayStatIcon(
                        playState,
                        Modifier.size(46.dp)
                    )
                }
            }
            if (clip != null) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The title is capped at three lines with an ellipsis, while the subtitle
                    // below has no line limit.
                    Text(
                        clip.title, maxLines = 3,
                        overflow = TextOverflow.Ellipsis,
                        fontSize = 15.sp, lineHeight = 1.2.em, fontWeight = FontWeight.Bold
                    )
                    // The context is read here because getSubtitle needs a Context.
                    val context = LocalContext.current
                    Text(
                        clip.getSubtitle(context),
                        fontSize = 14.sp, lineHeight = 1.2.em, fontWeight = FontWeight.Light
                    )
                }
            }
        }
    }
}
