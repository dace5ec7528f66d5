/*
 * Draws a tappable rounded card with an image cropped to fill it, a gradient darkening it toward
 * the bottom, and an optional bold caption anchored at the bottom edge. The three layers are
 * stacked in one Box, so their declaration order is their drawing order.
 */
package com.solsara.oneworldradio.slice.item

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.solsara.oneworldradio.semiTransparentDarkerBackgroundColor
import com.solsara.oneworldradio.slice.Image
import com.solsara.oneworldradio.ui.BucketImage

@Composable
fun ImageItemUi(
    image: Image,
    text: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Passing onClick to the Card makes the whole card, caption included, a single tap target. The
    // container colour shows wherever the image draws nothing.
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(15.dp),
        colors = CardDefaults.cardColors().copy(
            containerColor = semiTransparentDarkerBackgroundColor
        ),
        onClick = onClick,
    ) {
        // The Box draws its children in order, each over the last. Moving the image after the
        // gradient or the text would cover them.
        Box(
            modifier = Modifier.fillMaxSize(),
        ) {
            // Bottom layer (base): image
            BucketImage(
                model = image.url,
                contentDescription = image.altText,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )

            // Middle layer: gradient overlay
            Canvas(modifier = Modifier.fillMaxSize()) {
                // Alpha rises linearly from 0 at the top to 0.75 at the bottom, so at half height
                // the overlay is about 37.5% black behind the caption.
                drawRect(
                    brush = Brush.verticalGradient(
                        0.00f to Color.Transparent,
                        1.00f to Color.Black.copy(alpha = 0.75f),
                    ),
                )
            }

            // Top layer: text / content
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(15.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // When text is null the Column stays empty, leaving only the image and gradient.
                text?.let {
                    // A 24sp size with 1.2em line height gives 28.8sp between lines of a wrapped
                    // caption.
                    Text(
                        text = it,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 1.2.em,
                    )
                }
            }
        }
    }
}
