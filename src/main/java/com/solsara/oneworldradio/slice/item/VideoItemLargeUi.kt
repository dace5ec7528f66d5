/*
 * Draws a large video card for a VideoItem: a semi-transparent rounded Card with a 1.8:1 frame
 * stacking, in order, the cropped thumbnail, a dark gradient, a centred play icon, the title and
 * an optional duration badge. Later children in the Box paint over earlier ones, so this order
 * decides what covers what. The whole Card takes the click.
 */
package com.solsara.oneworldradio.slice.item

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.solsara.oneworldradio.radio.stream.StreamManager
import com.solsara.oneworldradio.semiTransparentBackgroundColor
import com.solsara.oneworldradio.slice.VideoItem
import com.solsara.oneworldradio.ui.BucketImage
import com.solsara.oneworldradio.ui.PlayStatIcon

@Composable
fun VideoItemLargeUi(item: VideoItem, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Card(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(15.dp),
        colors = CardDefaults.cardColors().copy(
            containerColor = semiTransparentBackgroundColor,
        )
    ) {
        // Height follows width at 1.8:1; for example, 360.dp wide gives a 200.dp tall frame.
        Box(modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1.8f), contentAlignment = Alignment.Center) {
            BucketImage(
                item.image.url,
                item.image.altText,
                Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // Darkens the lower part of the thumbnail so the title stays readable
            Canvas(Modifier.fillMaxSize()) {
                // The top half stays clear; from 50% down to 80% of the height the colour ramps to
                // black at 0.75 alpha, and that shade holds to the bottom edge where the title
                // sits.
                drawRect(brush = Brush.verticalGradient(0.5f to Color.Transparent, 0.8f to Color.Black.copy(0.75f)))
            }
            // Always drawn in the Idle state whatever is playing, as a plain marker;
            // contentAlignment centres it.
            PlayStatIcon(StreamManager.PlayState.Idle, Modifier.size(60.dp))
            // Kept to one line with an ellipsis so it stays inside the darkened band at the
            // bottom.
            Text(
                item.title,
                Modifier
                    .align(Alignment.BottomCenter)
                    .padding(15.dp),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 1.2.em,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // Shown only when duration is non-null. Modifier order matters: the outer 12.dp places
            // the pill away from the top-right corner, clip with 50 percent corners makes it a
            // pill, the white background fills that shape, and the inner 4.dp by 2.dp padding
            // keeps the black 9.sp text off its edges.
            item.duration?.let { Text(
                it,
                Modifier
                    .align(Alignment.TopEnd)
                    .padding(12.dp)
                    .clip(RoundedCornerShape(50))
                    .background(Color.White)
                    .padding(horizontal = 4.dp, vertical = 2.dp),
                Color.Black,
                9.sp,
                maxLines = 1
            ) }
        }
    }
}
