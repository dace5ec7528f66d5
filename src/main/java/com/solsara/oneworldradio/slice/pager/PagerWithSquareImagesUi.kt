/*
 * Renders a PagerSlice.WithSquareImages as a horizontally swiping carousel of square cards. Each
 * card shows the item's image under a dark gradient, with its title and an optional call-to-action
 * button on top. One pager state, created in the outer Column, is shared by two readers: the
 * pager, which reads it while drawing to scale each card by its distance from the current page,
 * and PagerIndicator below. A tap on a card or on its button sends the item's link to onLinkClick.
 */
package com.solsara.oneworldradio.slice.pager

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.em
import androidx.compose.ui.util.lerp

import com.solsara.oneworldradio.semiTransparentDarkerBackgroundColor
import com.solsara.oneworldradio.slice.Link
import com.solsara.oneworldradio.slice.PagerSlice
import com.solsara.oneworldradio.ui.BucketImage

import kotlin.math.absoluteValue
import kotlin.ranges.coerceIn

/**
 * Composable entry point for this slice; the caller decides how a link is handled through
 * onLinkClick.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PagerWithSquareImagesUi(
    slice: PagerSlice.WithSquareImages,
    onLinkClick: (Link) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // The page count is read through a lambda from slice.items, so the pager picks up the
        // current list size.
        val state = rememberPagerState(pageCount = { slice.items.size })
        // The 25dp side padding combined with the negative spacing lets neighbouring cards peek in
        // and overlap the current card's edges. Keying pages by itemId ties each page's remembered
        // state to its item rather than to its position.
        HorizontalPager(
            state = state,
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 25.dp),
            pageSpacing = -32.dp,
            key = { slice.items[it].itemId }
        ) { page ->
            val item = slice.items[page]
            Card(
                onClick = { onLinkClick(item.link) },
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    // Shrink pages the further they are from the current one
                    .graphicsLayer {
                        // Gives the distance from the settled position in pages. For example, with
                        // currentPage 2, page 3 and an offset fraction of 0.25, the distance is |2
                        // - 3 + 0.25| = 0.75.
                        val pageOffset =
                            (state.currentPage - page + state.currentPageOffsetFraction).absoluteValue
                        // Clamping the distance means any page one or more pages away stays at the
                        // minimum scale of about 0.871. The example distance of 0.75 gives a
                        // fraction of 0.25 and a scale of about 0.904. This scaling only affects
                        // drawing, not the card's layout size.
                        lerp(
                            start = 0.87142857f,
                            stop = 1f,
                            fraction = 1f - pageOffset.coerceIn(0f, 1f)
                        ).also { scale ->
                            scaleX = scale
                            scaleY = scale
                        }
                    },
                shape = RoundedCornerShape(15.dp),
                colors = CardDefaults.cardColors().copy(containerColor = semiTransparentDarkerBackgroundColor)
            ) {
                // The 10dp inset leaves a frame of the card colour visible. The clip gives the
                // image and the gradient shared 10dp rounded corners.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(10.dp)
                        .clip(RoundedCornerShape(10.dp)),
                    contentAlignment = Alignment.TopStart
                ) {
                    BucketImage(
                        model = item.image.url,
                        contentDescription = item.image.altText,
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(1.dp),
                        contentScale = ContentScale.Crop
                    )
                    // Drawn after the image so it sits on top of it. It stays transparent down to
                    // 30% of the height, then darkens to solid black from 85% to the bottom, which
                    // keeps the bottom-aligned text readable.
                    Canvas(
                        modifier = Modifier
                            .fillMaxSize()
                    ) {
                        drawRect(
                            brush = Brush.verticalGradient(
                                0.3f to Color.Transparent,
                                0.85f to Color.Black
                            )
                        )
                    }
                    // Anchored to the bottom of the Box so the text lies over the darkest part of
                    // the gradient.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter)
                            .padding(15.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Top
                    ) {
                        // Long titles are cut at three lines and end with an ellipsis.
                        Text(
                            text = item.title,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.W500,
                            textAlign = TextAlign.Center,
                            lineHeight = 1.2.em,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 3
                        )
                        // The button appears only when a call-to-action text exists. It triggers
                        // the same link as tapping the card.
                        item.callToActionText?.let {
                            OutlinedButton(
                                onClick = { onLinkClick(item.link) },
                                modifier = Modifier.padding(top = 10.dp)
                            ) {
                                Text(
                                    text = it.uppercase(),
                                    fontSize = 12.sp,
                                    letterSpacing = 0.6.sp
                                )
                            }
                        }
                    }
                }
            }
        }
        // The indicator is hidden when there is only one page or none.
        if (state.pageCount > 1) {
            PagerIndicator(
                pagerState = state,
                modifier = Modifier.padding(top = 25.dp),
                color = Color.White.copy(alpha = 0.75f),
                inactiveColor = Color.White.copy(alpha = 0.2f)
            )
        }
    }
}
