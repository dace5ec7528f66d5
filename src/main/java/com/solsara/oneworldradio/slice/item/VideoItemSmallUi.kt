/*
 * Draws a compact, fixed-height list row for a video, made of a clickable translucent card and a
 * row on top of it. The row holds a cropped 16:9 thumbnail with a play icon overlay, then a column
 * with an optional tag chip and the title. The card and the row are siblings in one Box. The row
 * is declared later, so it paints over the card, while the card's click handler calls onClick.
 */
package com.solsara.oneworldradio.slice.item

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.solsara.oneworldradio.semiTransparentBackgroundColor
import com.solsara.oneworldradio.radio.stream.StreamManager
import com.solsara.oneworldradio.slice.VideoItem
import com.solsara.oneworldradio.ui.BucketImage
import com.solsara.oneworldradio.ui.PlayStatIcon

/**
 * The caller's modifier applies only to the outer Box; the inner card and row build their own
 * modifiers.
 */
@Composable
fun VideoItemSmallUi(
    item: VideoItem,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The fixed 100.dp height is the bound that the thumbnail's fillMaxHeight resolves against.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(100.dp)
    ) {
        // Background card behind the row; it handles the click
        Card(
            onClick = onClick,
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 15.dp, vertical = 5.dp),
            shape = RoundedCornerShape(15.dp),
            colors = CardDefaults.cardColors()
                .copy(containerColor = semiTransparentBackgroundColor)
        ) {

        }

        // An end padding of 30.dp is the card's 15.dp horizontal inset plus 15.dp more, so the
        // text stops short of the card's right edge.
        Row(
            modifier = Modifier
                .padding(start = 15.dp, end = 30.dp),
            horizontalArrangement = Arrangement.spacedBy(15.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The box takes the 100.dp height from the outer Box, so aspectRatio(16/9f) makes it
            // about 177.8.dp wide; clipping rounds the image with the card's 15.dp radius.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .aspectRatio(16 / 9f)
                    .clip(RoundedCornerShape(15.dp)),
                contentAlignment = Alignment.Center
            ) {
                BucketImage(item.image.url, item.image.altText, contentScale = ContentScale.Crop)
                // Declared after the image, so it is drawn on top of it, and it always shows the
                // Idle state.
                PlayStatIcon(
                    StreamManager.PlayState.Idle, modifier = Modifier.size(60.dp)
                )
            }

            Column(
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // With a null tag no chip is drawn and the title stands alone in the column.
                item.tag?.let { tag ->
                    Text(
                        text = tag,
                        modifier = Modifier
                            .clip(RoundedCornerShape(2.dp))
                            .background(Color.White.copy(alpha = 0.2f))
                            .padding(horizontal = 4.dp),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Medium,
                        maxLines = 1
                    )
                }
                // The 1.2em line height keeps two 15.sp lines at about 36.sp; longer titles end in
                // an ellipsis.
                Text(
                    text = item.title,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 1.2.em,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }
        }
    }
}
