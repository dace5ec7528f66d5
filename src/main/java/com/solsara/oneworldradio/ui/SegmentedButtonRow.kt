/*
 * Draws a pill-shaped selector whose buttons share the width equally while a white highlight
 * slides under the selected one. SegmentedButtonRow stacks three layers in a BoxWithConstraints:
 * an inset outline, the animated highlight, and a Row that runs the caller's content through a
 * SegmentedButtonRowScope, which supplies the weight modifier the text and image buttons use. The
 * caller owns the selection. It passes selectedIndex to the row, gives each button its own
 * selected test, and updates the index from onClick, as the preview does.
 */
package com.solsara.oneworldradio.ui

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.RadioTheme

/**
 * The highlight is placed by arithmetic rather than by measuring children. So buttonCount must
 * match the number of buttons the content emits, and selectedIndex should lie in 0 until
 * buttonCount. A null index draws no highlight.
 */
@Composable
fun SegmentedButtonRow(
    selectedIndex: Int?,
    buttonCount: Int,
    modifier: Modifier = Modifier,
    content: @Composable SegmentedButtonRowScope.() -> Unit,
) {
    BoxWithConstraints(
        modifier = modifier.selectableGroup(),
        contentAlignment = Alignment.Center,
        propagateMinConstraints = false
    ) {
        // The outline is inset 5dp on every side but the highlight below is not, so the highlight
        // reaches past the outline to the row's edges.
        Box(modifier = Modifier.fillMaxSize().padding(5.dp).border(
            width = 1.dp,
            color = Color.White,
            shape = RoundedCornerShape(50)
        ))
        if (selectedIndex != null) {
            // Slides the highlight to the segment of the selected button
            val offset = animateDpAsState(
                targetValue = maxWidth / buttonCount * selectedIndex,
                label = "selection"
            )
            // Each slot is 1/buttonCount of the width. With the preview's 288dp and three buttons,
            // the highlight is 96dp wide and, for index 2, starts at 288 / 3 * 2 = 192dp, filling
            // the last third.
            Box(modifier = Modifier
                .fillMaxWidth(1.0f / buttonCount)
                .fillMaxHeight()
                .align(Alignment.CenterStart)
                .offset(
                    x = offset.value,
                    y = 0.dp
                )
                .shadow(10.dp)
                .background(Color.White, RoundedCornerShape(50))
            )
        }
        // Every button takes weight 1f, so SpaceBetween has no gap to spread, and the segments
        // come out equal and line up with the highlight slots.
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Exposes the row scope to the buttons through the segmented button scope
            val scopeInstance = remember {
                SegmentedButtonRowScopeWrapper(this)
            }

            scopeInstance.content()
        }
    }
}

@Composable
fun SegmentedButtonRowScope.SegmentedTextButton(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 12.sp
) {
    val lineCount = remember { mutableIntStateOf(text.count { it == '\u000B' }) }
    val color = animateColorAsState(
        targetValue = if (selected) Color.Black else Color.White,
        label = "color"
    )
    // Shrinks the text once it needs more than one line
    val textFontSize = if (lineCount.intValue > 1) 0.75 * fontSize else fontSize
    // onTextLayout keeps the maximum line count, so it never drops. Once the text wraps and
    // shrinks, a later one-line layout at the smaller size cannot switch it back, which would
    // otherwise flip between sizes. With the default 12sp, a wrapped label draws at 9sp, while
    // letter spacing stays 1.2sp because it comes from the unscaled size. Clicks are disabled
    // while selected and show no ripple.
    Text(text = text.uppercase(),
        modifier = modifier.weight(weight = 1f)
            .fillMaxHeight()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = !selected,
                onClick = onClick
            )
            .wrapContentHeight(Alignment.CenterVertically)
            .padding(horizontal = 10.dp, vertical = 0.dp),
        color = color.value,
        textAlign = TextAlign.Center,
        onTextLayout = { result ->
            lineCount.intValue = maxOf(lineCount.intValue, result.lineCount)
        },
        style = TextStyle(
            fontSize = textFontSize,
            fontWeight = FontWeight.Bold,
            letterSpacing = fontSize / 10
        )
    )
}

@Composable
fun SegmentedButtonRowScope.SegmentedImageButton(
    painter: Painter,
    selectedPainter: Painter,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Marks selection by swapping to selectedPainter instead of changing colour. Like the text
    // button, it ignores clicks while selected and shows no ripple.
    Image(
        painter = if (selected) selectedPainter else painter,
        contentDescription = null,
        modifier = modifier.weight(weight = 1f)
            .fillMaxHeight()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = !selected,
                onClick = onClick
            )
            .padding(vertical = 6.dp)
    )
}

/**
 * Shows three image buttons with the last one selected. Tapping another writes its index into the
 * local state, which slides the highlight and swaps the painters.
 */
@Preview(
    name = "Segmented button bar",
    device = "spec:parent=pixel_5,orientation=landscape"
)
@Composable
private fun SegmentedButtonRowPreview() {
    RadioTheme {
        var selectedIndex by remember { mutableStateOf(2) }
        SegmentedButtonRow(selectedIndex = selectedIndex,
            buttonCount = 3,
            modifier = Modifier
                .width(288.dp)
                .height(60.dp)) {
            for (index in 0..2) {
                SegmentedImageButton(
                    painter = painterResource(id = R.drawable.ic_device),
                    selectedPainter = painterResource(id = R.drawable.ic_artist_key),
                    selected = index == selectedIndex,
                    onClick = { selectedIndex = index }
                )
            }
        }
    }
}
