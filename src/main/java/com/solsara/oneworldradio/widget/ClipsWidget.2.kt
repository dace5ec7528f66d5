package com.solsara.oneworldradio.widget

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.background
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionSendBroadcast
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.appwidget.lazy.itemsIndexed
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.ContentScale
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import coil.Coil
import coil.request.ImageRequest
import com.solsara.oneworldradio.omny.model.ClipWithPosition
import com.solsara.oneworldradio.radio.RadioBroadcastReceiver

@Composable
fun ClipsWidgetUi(
    clips: List<ClipWithPosition>,
    modifier: GlanceModifier = GlanceModifier,
) = LazyColumn(modifier = modifier) {
    itemsIndexed(clips) { index: Int, clipWithPosition: ClipWithPosition ->
        val context: Context = LocalContext.current

        Column(
            modifier = GlanceModifier
                .fillMaxWidth(),

            ) {
            // Divider only between items, so none sits above the first clip.
            if (index > 0) {
                Spacer(
                    modifier = GlanceModifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp)
                        .height(1.dp)
                        .background(GlanceTheme.colors.onBackground)
                )
            }
            // Tapping anywhere in the row asks RadioBroadcastReceiver to play this clip by its id.
            Row(
                modifier = GlanceModifier
                    .fillMaxWidth()
                    .clickable(
                        actionSendBroadcast(
                            RadioBroadcastReceiver.getPlayClipIntent(
                                context, clipWithPosition.clip.id,
                            )
                        )
                    )
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A blank 1x1 bitmap stands in until the artwork loads, because Glance needs a
                // bitmap to render right away.
                val bitmapState = remember { mutableStateOf<Bitmap>(
                    Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) }
                // Keyed on the image URL, so the artwork loads again only when a clip's URL
                // changes.
                LaunchedEffect(clipWithPosition.clip.imageUrl){
                    val request = ImageRequest.Builder(context)
                        .data(clipWithPosition.clip.imageUrl)
                        .size((60.dp * 4).value.toInt())
                        .build()
                    val loader = Coil.imageLoader(context)
                    val result = loader.execute(request)
                    val drawable = result.drawable
                    // When loading fails the drawable is null and the placeholder stays.
                    drawable?.let {
                        val bitmap = it.toBitmap()
                        bitmapState.value = bitmap
                    }
                }
                Image(
                    provider = ImageProvider(bitmapState.value),
                    modifier = GlanceModifier
                        .size(60.dp)
                        .cornerRadius(10.dp),
                    contentScale = ContentScale.Crop)
                Spacer(modifier = GlanceModifier.size(8.dp))
                Column {
                    // Title is capped at two lines. The subtitle below it has no limit.
                    Text(
                        text = clipWithPosition.clip.title,
                        style = TextStyle(
                            color = GlanceTheme.colors.onBackground,
                            fontWeight = FontWeight.Bold,
                        ),
                        maxLines = 2,
                    )
                    Text(
                        text = clipWithPosition.clip.getSubtitle(context),
                        style = TextStyle(
                            color = GlanceTheme.colors.onBackground,
                        )
                    )
                }
            }
        }
    }
}
