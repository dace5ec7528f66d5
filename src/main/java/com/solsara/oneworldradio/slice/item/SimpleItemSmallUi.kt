/*
 * Draws one compact list row for a SimpleItem: a 100.dp-tall Box layers a clickable,
 * semi-transparent rounded Card behind a Row with a square cropped thumbnail and the title. Only
 * the Card has onClick, and the Row's paddings line its content up with the Card's inset.
 */
package com.solsara.oneworldradio.slice.item

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.solsara.oneworldradio.semiTransparentBackgroundColor
import com.solsara.oneworldradio.slice.SimpleItem
import com.solsara.oneworldradio.ui.BucketImage

@Composable
fun SimpleItemSmallUi(item: SimpleItem, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Box(modifier = modifier
        .fillMaxWidth()
        .height(100.dp), contentAlignment = Alignment.TopStart) {
        // The card is drawn as a background layer; the row below is laid on top of it
        Card(
            onClick = onClick,
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 15.dp, vertical = 5.dp),
            shape = RoundedCornerShape(15.dp),
            colors = CardDefaults.cardColors().copy(
                containerColor = semiTransparentBackgroundColor,
            )
        ) { }
        // Start padding 15.dp equals the Card's horizontal inset, so the image starts at the
        // Card's left edge; end padding 30.dp is that inset plus 15.dp, giving the title the same
        // 15.dp gap from the Card's right edge as from the image.
        Row(Modifier.padding(start = 15.dp, end = 30.dp), horizontalArrangement = Arrangement.spacedBy(15.dp), verticalAlignment = Alignment.CenterVertically) {
            // fillMaxHeight takes the height the Row may use, up to the Box's 100.dp, and
            // aspectRatio(1f) makes the width match, so Crop fills a square and the clip rounds it
            // like the Card.
            BucketImage(
                item.image.url,
                item.image.altText,
                Modifier
                    .fillMaxHeight()
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(15.dp)),
                contentScale = ContentScale.Crop
            )
            // Gets the width left after the image and spacing; longer titles stop at three lines
            // with an ellipsis.
            Text(
                item.title,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 1.2.em,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3
            )
        }
    }
}
