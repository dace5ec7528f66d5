/*
 * Shows a horizontally paged carousel of event cards built from a PagerSlice.WithEvents. Each card
 * stacks a cropped image, a dark gradient and a bottom-aligned block with the title, date,
 * location and link buttons. One pager state drives two things: the scale effect in each card's
 * graphics layer and the dot indicator below, which appears only when there is more than one page.
 * Card and button clicks go back to the caller through onLinkClick. EventText is the shared
 * icon-plus-lines row used for both date and location.
 */
package com.solsara.oneworldradio.slice.pager

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.util.lerp

import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.semiTransparentDarkerBackgroundColor
import com.solsara.oneworldradio.slice.PagerSlice
import com.solsara.oneworldradio.slice.Link
import com.solsara.oneworldradio.slice.item.LinkButtons
import com.solsara.oneworldradio.ui.BucketImage

import kotlin.math.absoluteValue

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PagerWithEventsUi(
        slice: PagerSlice.WithEvents,
        onLinkClick: (Link) -> Unit,
        modifier: Modifier = Modifier
) {
    Column(
            modifier = modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The page count is read through a lambda over slice.items.size, so it follows the list.
        // With an empty list the pager shows no pages and the indicator stays hidden.
        val pagerState = rememberPagerState(pageCount = { slice.items.size })
        // The 50dp horizontal content padding lets the neighbouring cards show at the edges. Pages
        // are keyed by itemId, and the pager requires these keys to be unique within the list.
        HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 50.dp),
                pageSpacing = 0.dp,
                key = { slice.items[it].itemId }
        ) { page ->
            val item = slice.items[page]
            // The card is enabled only when item.link is non-null. This means the click handler,
            // which forces link to non-null, runs only for cards that have a link. Disabled cards
            // keep the same background colour.
            Card(
                    onClick = { onLinkClick(item.link!!) },
                    modifier =
                            Modifier.fillMaxWidth().aspectRatio(0.890625f).graphicsLayer {
                                // Calculate the absolute offset for the current page from the
                                // scroll position. We use the absolute value which allows us to
                                // mirror any effects for both directions
                                val pageOffset =
                                        (pagerState.currentPage - page +
                                                        pagerState.currentPageOffsetFraction)
                                                .absoluteValue

                                // We animate the scaleX + scaleY, between 90.625% and 100%
                                lerp(
                                                start = 0.90625f,
                                                stop = 1f,
                                                fraction = 1f - pageOffset.coerceIn(0f, 1f)
                                        )
                                        .also { scale ->
                                            scaleX = scale
                                            // The scale shrinks linearly from 1 at offset 0 to
                                            // 0.90625 at offset 1 or beyond. For example, with
                                            // currentPage 1 and offset fraction 0.5, page 2 has
                                            // pageOffset |1 - 2 + 0.5| = 0.5, so its scale is
                                            // 0.90625 + 0.09375 × 0.5 = 0.953125.
                                            scaleY = scale
                                        }
                            },
                    enabled = item.link != null,
                    shape = RoundedCornerShape(15.dp),
                    colors =
                            CardDefaults.cardColors()
                                    .copy(
                                            containerColor = semiTransparentDarkerBackgroundColor,
                                            disabledContainerColor =
                                                    semiTransparentDarkerBackgroundColor
                                    )
            ) {
                // The content is inset 10dp from the card edge and clipped to 10dp corners. This
                // keeps the image and gradient inside a visible frame of the card's 15dp rounded
                // shape.
                Box(
                        Modifier.fillMaxSize().padding(10.dp).clip(RoundedCornerShape(10.dp))
                ) {
                    // The gradient runs from transparent at the top to black at 85% of the height,
                    // and stays black below that. This darkens the lower part of the image, where
                    // the text sits.
                    val gradientBrush =
                            Brush.verticalGradient(
                                    0.0f to Color.Transparent,
                                    0.85f to Color.Black,
                            )

                    // Box draws its children in order, so the image is painted first, the gradient
                    // over it, and the text column on top.
                    BucketImage(
                            item.image.url,
                            item.image.altText,
                            Modifier.fillMaxSize().padding(1.dp),
                            contentScale = ContentScale.Crop
                    )
                    Canvas(modifier = Modifier.fillMaxSize()) { drawRect(brush = gradientBrush) }
                    // The column is pinned to the bottom of the box, so the title, details and
                    // buttons grow upward from the lower edge as their content grows.
                    Column(
                            modifier =
                                    Modifier.fillMaxWidth().align(Alignment.BottomCenter).padding(
                                            15.dp
                                    ),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                                item.title.uppercase(),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                letterSpacing = 0.8.sp,
                                lineHeight = 1.2.em
                        )

                        // The 7dp spacer, together with the 3dp top padding on each EventText,
                        // separates the title from the detail rows.
                        Spacer(Modifier.size(7.dp))

                        // EventText draws nothing for an empty list, so an event without a date or
                        // location simply omits that row.
                        EventText(
                                painter = painterResource(id = R.drawable.calendar),
                                text = item.date,
                                modifier = Modifier.padding(top = 3.dp)
                        )
                        EventText(
                                painter = painterResource(id = R.drawable.location),
                                text = item.location,
                                modifier = Modifier.padding(top = 3.dp)
                        )

                        // Link buttons send their own links through the same onLinkClick callback
                        // as the card, independently of whether the card itself is enabled.
                        LinkButtons(item.links, onLinkClick, Modifier.padding(top = 15.dp))
                    }
                }
            }
        }
        // The indicator is shown only when there are at least two pages.
        if (pagerState.pageCount > 1) {
            PagerIndicator(
                    pagerState,
                    Modifier.padding(top = 25.dp),
                    color = Color.White.copy(0.75f),
                    inactiveColor = Color.White.copy(0.2f)
            )
        }
    }
}

@Composable
fun EventText(
        painter: Painter,
        text: List<String>,
        modifier: Modifier = Modifier
) {
    // Returning early for an empty list skips both the icon and the text, so no empty row or
    // padding is left behind.
    if (text.isEmpty()) return
    Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
            modifier = modifier
    ) {
        // The icon is tinted with the current text style's colour, so it matches the text colour
        // supplied by the surrounding theme.
        Icon(
                painter = painter,
                contentDescription = null,
                tint = LocalTextStyle.current.color
        )
        // Each entry is trimmed and the entries are joined with newlines into one multi-line Text
        // beside a single icon. For example, [" Fri 8pm ", "Sat"] becomes "Fri 8pm\nSat".
        Text(
                text.joinToString("\n") { it.trim() },
                modifier = Modifier.padding(top = 2.dp),
                fontSize = 15.sp,
                letterSpacing = 0.75.sp,
                lineHeight = 20.sp
        )
    }
}
