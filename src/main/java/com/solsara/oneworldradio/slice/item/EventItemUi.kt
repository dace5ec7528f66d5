/*
 * Renders one event as a rounded card: a cropped banner whose lower edge fades out, a centered
 * title, a row of icon-and-text groups for date and location, and the event's link buttons. The
 * whole card is clickable only when the item has a primary link. Both the card click and the
 * buttons report through the single onLinkClick callback, so the caller decides what opening a
 * Link does.
 */
package com.solsara.oneworldradio.slice.item

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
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
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.semiTransparentBackgroundColor
import com.solsara.oneworldradio.slice.EventItem
import com.solsara.oneworldradio.slice.Link
import com.solsara.oneworldradio.ui.BucketImage

@Composable
fun EventItemUi(
    item: EventItem,
    onLinkClick: (Link) -> Unit,
    modifier: Modifier = Modifier
) {
    // Enabled and disabled container colors are set to the same translucent color, so a card
    // without a link keeps the same background instead of taking the disabled container color.
    val colors = CardDefaults.cardColors().copy(
        containerColor = semiTransparentBackgroundColor,
        disabledContainerColor = semiTransparentBackgroundColor,
    )
    // The !! in onClick relies on enabled: a disabled Card does not invoke onClick, and it is
    // disabled exactly when link is null, so the lambda only runs with a non-null link.
    Card(
        onClick = { onLinkClick(item.link!!) },
        modifier = modifier,
        enabled = item.link != null,
        shape = RoundedCornerShape(15.dp),
        colors = colors
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The banner fills the width at a 2.2 ratio; for example, a 330dp-wide card gets a
            // 150dp-tall image, cropped to fill it.
            BucketImage(
                model = item.image.url,
                contentDescription = item.image.altText,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(2.2f)
                    .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
                    // Masks the image so its bottom edge fades out to transparent
                    .drawWithContent {
                        // The image is drawn first so DstIn can keep its pixels only where the
                        // gradient is opaque; the offscreen layer set above confines that blend to
                        // this image rather than the card behind it.
                        drawContent()
                        // The mask is fully opaque down to 85% of the height and then ramps to
                        // transparent, so only the last 15% fades; on a 150dp banner that is the
                        // bottom 22.5dp.
                        drawRect(
                            brush = Brush.verticalGradient(
                                0.85f to Color.Black,
                                1f to Color.Transparent
                            ),
                            blendMode = BlendMode.DstIn
                        )
                    },
                contentScale = ContentScale.Crop,
            )
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(15.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = item.title,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    lineHeight = 1.2.em
                )
                // The date and location groups are centered as a pair with 10dp between them,
                // aligned by their tops so multi-line entries grow downward.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(
                        space = 10.dp,
                        alignment = Alignment.CenterHorizontally
                    ),
                    verticalAlignment = Alignment.Top
                ) {
                    // mapOf keeps insertion order, so calendar/date comes before location; the two
                    // drawable keys differ, so neither entry replaces the other.
                    mapOf(
                        R.drawable.calendar to item.date,
                        R.drawable.location to item.location
                    ).forEach { (icon, lines) ->
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // The tint takes the current text style's color when it is specified
                            // and otherwise falls back to the content color, so the icon matches
                            // the text beside it.
                            Icon(
                                painter = painterResource(icon),
                                contentDescription = null,
                                modifier = Modifier.size(24.dp),
                                tint = LocalTextStyle.current.color.takeOrElse { LocalContentColor.current }
                            )
                            // Each entry is a collection of lines, trimmed and stacked one per
                            // row; an empty collection yields empty text beside the icon.
                            Text(
                                text = lines.joinToString("\n") { it.trim() },
                                modifier = Modifier.padding(top = 4.dp),
                                fontSize = 12.sp,
                                lineHeight = 1.2.em,
                                letterSpacing = 0.5.sp,
                            )
                        }
                    }
                }
                // Reuses onLinkClick, so links picked here go through the same handler as a click
                // on the card.
                LinkButtons(
                    links = item.links,
                    onClick = onLinkClick,
                    modifier = Modifier.padding(top = 15.dp)
                )
            }
        }
    }
}
