/*
 * Renders a horizontally scrolling row of image cards for a slider slice and sends each tap to
 * either a link handler or a playlist handler. SliderWithImagesUi measures the available width,
 * then builds one ImageInSliderUi card per slice item. A simple item supplies its own title, image
 * and link. An audio playlist item is matched by id against the passed playlists list.
 * ImageInSliderUi stacks the cropped image, a darkening gradient and the title at the card's
 * bottom.
 */
package com.solsara.oneworldradio.slice.slider

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.solsara.oneworldradio.GridDefaults
import com.solsara.oneworldradio.omny.model.Playlist
import com.solsara.oneworldradio.semiTransparentDarkerBackgroundColor
import com.solsara.oneworldradio.slice.AudioPlaylistItem
import com.solsara.oneworldradio.slice.Image
import com.solsara.oneworldradio.slice.Link
import com.solsara.oneworldradio.slice.SimpleItem
import com.solsara.oneworldradio.slice.SliderSlice
import com.solsara.oneworldradio.ui.BucketImage

@Composable
fun SliderWithImagesUi(
    slice: SliderSlice.WithImages,
    onLinkClick: (Link) -> Unit,
    onPlaylistClick: (Playlist) -> Unit,
    modifier: Modifier = Modifier,
    playlists: List<Playlist> = listOf()
) {
    // maxWidth from the constraints sets each card to 85% of the row width, so the next card peeks
    // in. For example, a 400dp row gives 340dp-wide cards that are about 177dp tall (340 /
    // 1.918919).
    BoxWithConstraints(modifier.fillMaxWidth()) {
        // Leading/trailing spacer so the outer cards line up with the grid padding
        val edgeSpacer: @Composable () -> Unit = { Spacer(Modifier.size(GridDefaults.padding - 15.dp)) }
        // spacedBy(15.dp) also puts a gap between each edge spacer and the nearest card. That is
        // why the spacer subtracts 15dp: the two together equal GridDefaults.padding.
        LazyRow(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(15.dp),
        ) {
            item { edgeSpacer() }

            // Keys come from itemId, so item ids within one slice must be distinct, because
            // LazyRow rejects duplicate keys.
            items(slice.items.size, key = { index -> slice.items[index].itemId }) {
                val item = slice.items[it]
                val itemModifier = Modifier
                    .width(maxWidth * 0.85f)
                    .aspectRatio(1.918919f)
                // Item types other than the two handled here produce no content.
                when (item) {
                    is SimpleItem -> ImageInSliderUi(
                        title = item.title,
                        image = item.image,
                        onClick = { onLinkClick(item.link) },
                        modifier = itemModifier
                    )
                    is AudioPlaylistItem -> {
                        // When no playlist has a matching id, the card still shows, with an empty
                        // title and a null image url. The tap does nothing, because run is skipped
                        // on null.
                        val playlist = playlists.find { it.id == item.playlistId}
                        ImageInSliderUi(
                            title = playlist?.title ?: "",
                            image = Image(url = playlist?.imageUrl, altText = null),
                            onClick = { playlist?.run(onPlaylistClick) },
                            modifier = itemModifier
                        )
                    }
                    else -> {}
                }
            }
            item { edgeSpacer() }
        }
    }
}

@Composable
fun ImageInSliderUi(
    title: String,
    image: Image,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Card(
        onClick,
        modifier,
        shape = RoundedCornerShape(15.dp),
        colors = CardDefaults.cardColors().copy(
            containerColor = semiTransparentDarkerBackgroundColor
        )
    ) {
        Box(Modifier.fillMaxSize()) {
            BucketImage(image.url, image.altText, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            // Box children draw in order, so this gradient covers the image. It runs from
            // transparent at the top to 70% black at the bottom, which keeps the bottom-aligned
            // title readable.
            Canvas(Modifier.fillMaxSize()) {
                drawRect(
                    brush = Brush.verticalGradient(
                        0f to Color.Transparent,
                        1f to Color.Black.copy(alpha = 0.70f)
                    )
                )
            }
            Column(
                Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(horizontal = 15.dp, vertical = 10.dp)
            ) {
                // With an 18sp font, 1.2em gives a line height of 21.6sp per wrapped line.
                Text(
                    title,
                    fontSize = 18.sp,
                    lineHeight = 1.2.em
                )
            }
        }
    }
}
