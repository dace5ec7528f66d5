/*
 * Shows a rounded dark card that slides between a position just below the available area and the
 * top of it, following one AnchoredDraggableState. The card opens when sheetContent becomes
 * non-null and hides when it becomes null. The back button and a drag on the handle can also hide
 * it. Once the state rests at Hidden, onDismiss is called, so the caller can set sheetContent back
 * to null. The card's body is the content lambda; sheetContent only decides whether the card is
 * shown.
 */
package com.solsara.oneworldradio.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.exponentialDecay
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.gestures.animateTo
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import com.solsara.oneworldradio.BottomSheetContent

import kotlinx.coroutines.launch

import timber.log.Timber

import kotlin.math.roundToInt

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SimpleBottomSheet(
    sheetContent: BottomSheetContent?,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()
    BoxWithConstraints(
        modifier = modifier
            .statusBarsPadding()
            .padding(top = 15.dp)
            .fillMaxSize(),
        propagateMinConstraints = false,
    ) {
        // Height in pixels after the status bar padding and the 15dp top padding. It becomes the
        // Hidden anchor, so a hidden card's top edge sits at the bottom of this area.
        val screenHeight = constraints.maxHeight
        val density = LocalDensity.current

        val bottomSheetState = remember {
            // The positional threshold ignores the drag distance: a released drag moves to the
            // next anchor once it has travelled 56dp. A fling faster than 125dp per second also
            // moves on. Because remember has no keys, the anchors keep the height and density of
            // the first composition.
            AnchoredDraggableState(
                initialValue = SimpleBottomSheetAnchor.Hidden,
                anchors = DraggableAnchors {
                    SimpleBottomSheetAnchor.Hidden at screenHeight.toFloat()
                    // Offset 0 places the card's top at the top of the padded area, so a visible
                    // sheet fills it.
                    SimpleBottomSheetAnchor.Visible at 0f
                },
                positionalThreshold = { distance -> with(density) { 56.dp.toPx() } },
                velocityThreshold = { with(density) { 125.dp.toPx() } },
                snapAnimationSpec = tween(),
                decayAnimationSpec = exponentialDecay(),
            )
        }

        // Back closes the sheet while it is visible
        BackHandler(enabled = bottomSheetState.currentValue == SimpleBottomSheetAnchor.Visible) {
            // animateTo suspends, and the BackHandler callback does not, so the animation runs in
            // the composition's scope.
            coroutineScope.launch {
                Timber.d("Closing bottom sheet")
                bottomSheetState.animateTo(SimpleBottomSheetAnchor.Hidden)
            }
        }

        // Drive state from sheetContent
        LaunchedEffect(sheetContent) {
            // The effect is keyed on sheetContent. Replacing one non-null value with another runs
            // it again, and animating to Visible while already there leaves the sheet in place.
            if (sheetContent != null) {
                Timber.d("Opening bottom sheet")
                bottomSheetState.animateTo(SimpleBottomSheetAnchor.Visible)
            } else {
                bottomSheetState.animateTo(SimpleBottomSheetAnchor.Hidden)
            }
        }

        // On close call onDismiss
        val current = bottomSheetState.currentValue
        val target = bottomSheetState.targetValue
        // Both values must be Hidden. A drag heading toward Hidden therefore does not dismiss
        // until it settles. Since the state starts at Hidden, onDismiss also runs on the first
        // composition.
        LaunchedEffect(current, target) {
            if (bottomSheetState.currentValue == SimpleBottomSheetAnchor.Hidden &&
                bottomSheetState.targetValue == SimpleBottomSheetAnchor.Hidden
            ) {
                onDismiss()
            }
        }

        // Sheet card
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .offset {
                    // The offset is read inside the offset lambda, during layout, so drags and
                    // animations move the card without recomposing it.
                    IntOffset(0, bottomSheetState.requireOffset().roundToInt())
                },
            shape = RoundedCornerShape(topStart = 25.dp, topEnd = 25.dp),
            colors = CardDefaults.cardColors(containerColor = Color(0xFF171717)),
            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Only the handle takes drag gestures, so touches inside content are left to the
                // content itself.
                BottomSheetDefaults.DragHandle(
                    modifier = Modifier.anchoredDraggable(
                        state = bottomSheetState,
                        orientation = Orientation.Vertical,
                    ),
                )
                content()
            }
        }
    }
}
