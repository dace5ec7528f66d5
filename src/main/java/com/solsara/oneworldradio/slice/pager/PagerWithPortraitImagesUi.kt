/*
 * Shows the slice's items as a horizontally swipeable carousel of portrait cards, each with a
 * cropped image, a darkening gradient, an uppercase title and an optional call-to-action button.
 * Tapping a card or its button passes that item's link to onLinkClick. One pager state drives the
 * pager, the per-card scaling and the page indicator.
 */
package com.solsara.oneworldradio.slice.pager

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.util.lerp

import com.solsara.oneworldradio.semiTransparentDarkerBackgroundColor
import com.solsara.oneworldradio.slice.Link
import com.solsara.oneworldradio.slice.PagerSlice
import com.solsara.oneworldradio.ui.BucketImage

import kotlin.math.absoluteValue

@Composable
fun PagerWithPortraitImagesUi(
    slice: PagerSlice.WithPortraitImages,
    onLinkClick: (Link) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The page count lambda reads slice.items.size. The same state is read by the scale
        // calculation and the indicator below.
        val pagerState = rememberPagerState { slice.items.size }

        // The 50dp side padding lets neighbouring cards peek in at both edges, and the negative
        // spacing makes them overlap by 5dp. Page keys must be unique, so no two items may share
        // an itemId.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 50.dp),
            pageSpacing = -5.dp,
            key = { page -> slice.items[page].itemId }
        ) { page ->
            val item = slice.items[page]
            // The width-to-height ratio of 0.765625 makes each card taller than it is wide. For
            // example, a card 196dp wide is 256dp tall.
            Card(
                onClick = { onLinkClick(item.link) },
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(0.765625f)
                    .graphicsLayer {
                        // Calculate the absolute offset for the current page from the
                        // scroll position. We use the absolute value which allows us to mirror
                        // any effects for both directions
                        val pageOffset =
                            (pagerState.currentPage - page + pagerState.currentPageOffsetFraction).absoluteValue

                        // We animate the scale between 0.875f to 1f using linear interpolation
                        lerp(
                            start = 0.875f,
                            stop = 1f,
                            fraction = 1f - pageOffset.coerceIn(0f, 1f)
                        ).also { scale ->
                            scaleX = scale
                            // Example: with currentPage 2 and an offset fraction of 0.3, page 3
                            // has an offset of 0.7 and gets scale 0.875 + 0.125 × 0.3 = 0.9125,
                            // while page 2 gets 0.9625. Pages one or more positions away stay at
                            // 0.875. Scaling in graphicsLayer changes only drawing, not layout, so
                            // the pager's spacing is unaffected.
                            scaleY = scale
                        }
                    },
                shape = RoundedCornerShape(15.dp),
                colors = CardDefaults.cardColors().copy(
                    containerColor = semiTransparentDarkerBackgroundColor
                )
            ) {
                Box(Modifier.fillMaxSize()) {
                    BucketImage(
                        model = item.image.url,
                        contentDescription = item.image.altText,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                    // The gradient is drawn after the image so it sits on top. It runs from
                    // transparent at the top to black at 85% of the card's height, darkening the
                    // lower part where the text sits.
                    Canvas(modifier = Modifier.fillMaxSize()) {
                        drawRect(brush = Brush.verticalGradient(
                            colorStops = *arrayOf(
                                0.0f to Color.Transparent,
                                0.85f to Color.Black
                            ),
                        ))
                    }
                    // The text column is anchored to the card's bottom, over the darkest part of
                    // the gradient.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter)
                            .padding(20.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // A line height of 18sp, smaller than the 20sp font size, packs wrapped
                        // title lines tightly.
                        Text(
                            text = item.title.uppercase(),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                            lineHeight = 18.sp,
                        )
                        // The button appears only when callToActionText is non-null. An empty
                        // string still produces a button.
                        item.callToActionText?.let {
                            // The button opens the same link as tapping the card.
                            OutlinedButton(
                                onClick = { onLinkClick(item.link) },
                                modifier = Modifier.padding(top = 10.dp),
                            ) {
                                Text(
                                    text = it.uppercase(),
                                    fontSize = 12.sp,
                                    letterSpacing = 0.6.sp,
                                )
                            }
                        }
                    }
                }
            }
        }

        // The indicator is hidden when there are zero or one pages.
        if (pagerState.pageCount > 1) {
            PagerIndicator(
                pagerState = pagerState,
                modifier = Modifier.padding(top = 25.dp),
                color = Color.White.copy(alpha = 0.75f),
                inactiveColor = Color.White.copy(alpha = 0.2f)
            )
        }
    }
}
