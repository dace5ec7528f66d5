/*
 * Draws one audio clip as a vertical card: square cropped artwork with a play-state icon centred
 * on it, then a bold title and a one-line subtitle. Most sizes are multiplied by the ratio of the
 * available width to a 140 dp reference, so the card scales as a whole. A null clip gives a
 * disabled card with no icon or text but the same height, so it can stand in as a placeholder. The
 * caller supplies the play state and click handler; the card keeps no state of its own.
 */
package com.solsara.oneworldradio.slice.item

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.solsara.oneworldradio.omny.model.Clip
import com.solsara.oneworldradio.radio.stream.StreamManager
import com.solsara.oneworldradio.semiTransparentBackgroundColor
import com.solsara.oneworldradio.ui.PlayStatIcon

@Composable
fun AudioClipItemVerticalUi(
    clip: Clip?,
    playState: StreamManager.PlayState,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Clicks are turned off while the clip is null, so placeholder cards cannot fire onClick.
    Card(
        onClick = onClick,
        enabled = clip != null,
        shape = RoundedCornerShape(15.dp),
        colors = CardDefaults.cardColors().copy(containerColor = semiTransparentBackgroundColor),
        modifier = modifier
    ) {
        BoxWithConstraints {

            // Dividing Dp by Dp yields a plain Float. At a maxWidth of 210 dp the ratio is 1.5,
            // giving 9 dp padding, a 51 dp icon and a 19.5 sp title. Corner radii and the 10 dp
            // and 2 dp paddings do not scale.
            val scaleRatio = this.maxWidth / 140.dp

            Column(
                modifier = Modifier
                    .padding(6.dp * scaleRatio)
            ) {
                val imageShape = RoundedCornerShape(10.dp)

                // fillMaxWidth with aspectRatio(1f) makes the artwork area a square as wide as the
                // card, and clip rounds the corners of the cropped image inside it.
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .clip(imageShape)
                ) {
                    // For a placeholder card the model is null, so there is no image URL to load.
                    AsyncImage(
                        model = clip?.imageUrl,
                        alignment = Alignment.Center,
                        contentScale = ContentScale.Crop,
                        contentDescription = null
                    )

                    if (clip != null) {
                        PlayStatIcon(
                            playState,
                            modifier = Modifier
                                .size(34.dp * scaleRatio)
                        )
                    }
                }

                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 10.dp)
                ) {
                    // Empty text that reserves four lines of height so the cards keep the same size
                    Text(
                        text = "",
                        fontSize = (13 * scaleRatio).sp,
                        lineHeight = 1.2f.em,
                        minLines = 4
                    )
                    // The texts are drawn over the reserved empty text in the same Box, so the
                    // height is whichever is larger. At a ratio of 1, four lines take about 62.4
                    // sp, while three title lines (46.8 sp), the 2 dp gap and one subtitle line
                    // (13.2 sp) come out nearly the same.
                    if (clip != null) {
                        Column {
                            Text(
                                text = clip.title,
                                fontSize = (13 * scaleRatio).sp,
                                lineHeight = 1.2f.em,
                                fontWeight = FontWeight.Bold,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 3,
                                modifier = Modifier
                                    .padding(bottom = 2.dp)
                            )
                            // The subtitle has a one-line limit but no ellipsis, so longer text is
                            // clipped.
                            Text(
                                text = clip.getSubtitle(LocalContext.current),
                                fontSize = (11 * scaleRatio).sp,
                                lineHeight = 1.2f.em,
                                fontWeight = FontWeight.Light,
                                maxLines = 1
                            )
                        }
                    }
                }
            }
        }
    }
}
