/*
 * Renders a SimpleItem as a full-width rounded card with a cropped banner image above its title
 * and optional subtitle, and passes taps to onClick. The image fades into the card's translucent
 * background at its bottom edge, because it is drawn into its own offscreen layer and then masked
 * by a vertical gradient.
 */
package com.solsara.oneworldradio.slice.item

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.solsara.oneworldradio.semiTransparentBackgroundColor
import com.solsara.oneworldradio.slice.SimpleItem
import com.solsara.oneworldradio.ui.BucketImage

/**
 * Template for displaying a large [SimpleItem] with photo.
 */
@Composable
fun SimpleItemLargeUi(
    item: SimpleItem,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Passing onClick makes the whole card clickable, and the padding applied after fillMaxWidth
    // insets the card 15dp from each side.
    Card(
        onClick,
        modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp), shape = RoundedCornerShape(15.dp),
        colors = CardDefaults.cardColors().copy(containerColor = semiTransparentBackgroundColor)
    ) {
        Column(
            Modifier.fillMaxWidth(),
            Arrangement.Top,
            Alignment.Start
        ) {
            // A 2.2 aspect ratio ties the height to the width, so a 330dp width gives a 150dp tall
            // image; Crop fills that box and trims whatever overflows.
            BucketImage(
                item.image.url,
                item.image.altText,
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(2.2f)
                    .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
                    .drawWithContent {
                        // The image is drawn first so that the DstIn rectangle keeps image pixels
                        // only where the gradient is opaque: the top 80% stays solid and the last
                        // 20% fades out. The offscreen layer confines this mask to the image, so
                        // the card behind it is not cut away.
                        drawContent()
                        drawRect(
                            brush = Brush.verticalGradient(
                                0.8f to Color.Black,
                                1.0f to Color.Transparent
                            ),
                            blendMode = BlendMode.DstIn
                        )
                    },
                contentScale = ContentScale.Crop
            )
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(15.dp),
                Arrangement.Top,
                Alignment.Start
            ) {
                // At 24sp, a 1.2em line height gives 28.8sp lines, and text beyond three lines
                // ends in an ellipsis.
                Text(
                    item.title,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 1.2.em,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3
                )
                // A null subtitle emits nothing, so the 5dp gap under the title also disappears.
                item.subtitle?.let {
                    Text(
                        it,
                        modifier = Modifier.padding(top = 5.dp),
                        fontSize = 16.sp,
                        lineHeight = 1.2.em,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3
                    )
                }
            }
        }
    }
}
