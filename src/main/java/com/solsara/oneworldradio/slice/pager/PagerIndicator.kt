/*
 * Draws page dots for a Compose pager: a row of faded dots with one solid dot laid on top and slid
 * across by the scroll position. Both pieces read the same PagerState, and the spacing passed to
 * the Row must match the one given to jumpingDotTransition so the moving dot lines up with the
 * dots beneath it.
 */
package com.solsara.oneworldradio.slice.pager

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.abs

/**
 * By default inactive dots use the active color at half its alpha, so opaque white becomes white
 * at 0.5 alpha.
 */
@ExperimentalFoundationApi
@Composable
fun PagerIndicator(
    pagerState: PagerState,
    modifier: Modifier = Modifier,
    dotSize: Dp = 8.dp,
    spacing: Dp = dotSize,
    color: Color = Color.White,
    inactiveColor: Color = color.copy(alpha = color.alpha * 0.5f),
    shape: Shape = CircleShape
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.CenterStart
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With a page count of zero no faded dots are drawn, but the solid dot below is still
            // drawn.
            repeat(pagerState.pageCount) {
                Box(
                    modifier = Modifier
                        .size(dotSize)
                        .background(
                            color = inactiveColor,
                            shape = shape
                        )
                )
            }
        }
        // Drawn after the Row so it sits on top, starting at the first dot because of CenterStart.
        Box(
            modifier = Modifier
                .jumpingDotTransition(pagerState, spacing)
                .size(dotSize)
                .background(
                    color = color,
                    shape = shape
                )
        )
    }
}

/**
 * Moves and scales in graphicsLayer, so scrolling changes only drawing, not layout.
 */
fun Modifier.jumpingDotTransition(
    pagerState: PagerState,
    spacing: Dp,
    jumpScale: Float = 1f,
) = this.graphicsLayer {
    val scrollPosition = pagerState.currentPage + pagerState.currentPageOffsetFraction
    // One step is a dot width plus spacing. With 24px dots and 24px spacing, page 2 at offset 0.3
    // gives 2.3 × 48 = 110.4px.
    translationX = scrollPosition * (size.width + spacing.roundToPx())
    // Grows towards jumpScale until halfway between pages, then shrinks back to 1
    val scale =
        if (abs(pagerState.currentPageOffsetFraction) < 0.5f) {
            // With jumpScale 1.5 and offset 0.25: 1 + 0.25 × 2 × 0.5 = 1.25. The default of 1
            // always gives 1.
            1f + abs(pagerState.currentPageOffsetFraction) * 2 * (jumpScale - 1)
        } else {
            jumpScale + (1 - abs(pagerState.currentPageOffsetFraction) * 2) * (jumpScale - 1)
        }
    scaleX = scale
    scaleY = scale
}
