/*
 * Renders a clickable media card that fills the given width and takes its height from a fixed
 * aspect ratio. Inside a Box, children stack in declaration order: an optional cropped image, two
 * darkening gradients over it, then a row holding a text column and a play-state icon. The caller
 * supplies the click handler and the pill slot. The title, subtitle and logo only change what the
 * column shows and how much vertical padding it gets.
 */
package com.solsara.oneworldradio.slice.item

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.solsara.oneworldradio.radio.stream.StreamManager.PlayState
import com.solsara.oneworldradio.semiTransparentBackgroundColor
import com.solsara.oneworldradio.ui.BucketImage
import com.solsara.oneworldradio.ui.PlayStatIcon
import androidx.compose.ui.graphics.painter.Painter

/**
 * The large media item UI element.
 *
 * It fills the available width and keeps a fixed aspect ratio.
 */
@Composable
fun MediaItemLargeUi(
    title: String,
    imageUrl: String?,
    contentDescription: String?,
    playState: PlayState,
    onClick: () -> Unit,
    pill: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    logo: Painter? = null
) {
    // Only the container color is replaced; all other card colors keep their defaults.
    val colors = CardDefaults.cardColors().copy(containerColor = semiTransparentBackgroundColor)
    // Because aspectRatio follows fillMaxWidth, the height comes from the width: a 360dp-wide card
    // ends up about 195dp tall (360 / 1.8461539).
    Card(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(1.8461539F),
        colors = colors,
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // With a null URL no image is drawn, but the gradients still paint over the
            // semi-transparent container.
            imageUrl?.let {
                BucketImage(it, contentDescription, Modifier.fillMaxSize(), Alignment.Center, ContentScale.Crop)
            }

            Canvas(modifier = Modifier.fillMaxSize()) {
                // This gradient goes from transparent at the top to 75% black at the bottom, where
                // the title sits.
                drawRect(Brush.verticalGradient(0F to Color.Transparent, 1F to Color.Black.copy(.75F)))
                // Compose treats infinite offsets as the edges of the drawing area, so this runs
                // from the top-right corner to the bottom-left corner and darkens the text side
                // further.
                drawRect(Brush.linearGradient(listOf(Color.Transparent, Color.Black.copy(.75F)), Offset(Float.POSITIVE_INFINITY, 0F), Offset(0F, Float.POSITIVE_INFINITY)))
            }

            // Without a subtitle the column gets 15dp top and bottom padding; with one it gets
            // 7dp, which leaves more height for the extra line.
            val vPadding = if (subtitle == null) 15.dp else 7.dp
            Row(
                modifier = Modifier.fillMaxSize().padding(horizontal = 15.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Column(
                    modifier = Modifier.fillMaxHeight().weight(1f).padding(vertical = vPadding),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    logo?.let { Image(painter = it, contentDescription = null, modifier = Modifier.fillMaxWidth(0.36363637F), contentScale = ContentScale.FillWidth) }
                    // This weighted spacer takes up the leftover height, so the logo stays at the
                    // top while the pill, title and subtitle are pushed to the bottom.
                    Spacer(Modifier.weight(1F))

                    pill()
                    Spacer(Modifier.size(3.dp))

                    Text(title, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    if (subtitle != null) {
                        Text(subtitle, fontSize = 13.sp, lineHeight = 1.3.em)
                    }
                }
                // Because the column has weight 1f, the 48dp icon is measured first and the column
                // gets the remaining width. The icon is aligned to the row's bottom, overriding
                // the row's top alignment.
                PlayStatIcon(playState, Modifier.padding(bottom = 15.dp).size(48.dp).align(Alignment.Bottom), Color.Transparent)
            }
        }
    }
}
