/*
 * Draws a wide, short, clickable card for one media item: an optional cropped background image,
 * two black gradients over it, and then a row with text on the left and a play-state icon on the
 * right. Box children stack in the order they are declared, so the gradients cover the image and
 * the row sits on top of both. The caller supplies the click handler, the play state and the pill
 * content, and the card holds no state of its own.
 */
package com.solsara.oneworldradio.slice.item

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.solsara.oneworldradio.GridDefaults
import com.solsara.oneworldradio.radio.stream.StreamManager
import com.solsara.oneworldradio.semiTransparentBackgroundColor
import com.solsara.oneworldradio.ui.BucketImage
import com.solsara.oneworldradio.ui.PlayStatIcon

@Composable
fun MediaItemSmallUi(
    title: String,
    imageUrl: String?,
    contentDescription: String?,
    playState: StreamManager.PlayState,
    onClick: () -> Unit,
    pill: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
) {
    // The caller's modifier is applied first, then the full-width and 4.5:1 aspect ratio, so a
    // 360dp-wide card is 80dp tall.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(4.5f),
        colors = CardDefaults.cardColors().copy(containerColor = semiTransparentBackgroundColor),
        onClick = onClick,
    ) {
        Box(Modifier.fillMaxSize()) {
            // With no image URL, the gradients darken the semi-transparent container colour
            // directly.
            if (imageUrl != null) {
                BucketImage(
                    model = imageUrl,
                    contentDescription = contentDescription,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                    alignment = Alignment.Center,
                )
            }
            // Darkening overlays so the text stays readable over the image
            Canvas(Modifier.fillMaxSize()) {
                // Runs top to bottom over the full height, from clear to 75% black, so the lower
                // edge is darkest.
                drawRect(
                    brush = Brush.verticalGradient(
                        colorStops = *arrayOf(
                            0f to Color.Transparent,
                            1f to Color.Black.copy(alpha = .75f)
                        )
                    )
                )
                // Compose replaces infinite offsets with the draw size, so this runs from the
                // top-right corner to the bottom-left one. Combined with the vertical gradient,
                // the bottom-left corner behind the text ends up darkest.
                drawRect(
                    brush = Brush.linearGradient(
                        listOf(
                            Color.Transparent,
                            Color.Black.copy(alpha = .75f)
                        ), Offset(Float.POSITIVE_INFINITY, 0f), Offset(0f, Float.POSITIVE_INFINITY)
                    )
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 15.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weight gives this column only the width left after the spacer and the 48dp
                // icon, so a long title is cut with an ellipsis instead of pushing the icon out.
                // The vertical padding drops from 15dp to 7dp when a subtitle adds a second line.
                Column(
                    Modifier
                        .weight(1f)
                        .padding(vertical = if (subtitle == null) 15.dp else 7.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The pill sits above the title, and the 3dp spacer separates them.
                    pill()
                    Spacer(Modifier.size(3.dp))
                    Text(
                        text = title,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    // The subtitle line appears only when a subtitle is passed.
                    if (subtitle != null) {
                        Text(
                            text = subtitle,
                            fontSize = 13.sp,
                            lineHeight = 1.3.em,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                }
                // The gap is twice GridDefaults.gridMore.
                Spacer(Modifier.size(GridDefaults.gridMore * 2))
                // The play state is passed through unchanged, and the icon has a fixed 48dp size.
                PlayStatIcon(playState, Modifier.size(48.dp), Color.Transparent)
            }
        }
    }
}
