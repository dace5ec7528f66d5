/*
 * Shows a scrollable list of clips in a Glance app widget, choosing the clips from a per-widget
 * config id kept in Store. provideGlance turns the GlanceId into the platform widget id.
 * observeData maps that widget's stored config id to a repository flow, and the collected
 * ClipsWidgetData decides what is drawn. ClipsWidgetUi draws each clip as a tappable row that
 * sends a play broadcast carrying the clip id, and loads the clip's artwork with Coil into
 * remembered state. Changing the stored config switches the source, because flatMapLatest cancels
 * the flow for the previous config id.
 */
package com.solsara.oneworldradio.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.components.CircleIconButton
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.size
import androidx.glance.text.Text
import androidx.compose.ui.unit.dp
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.omny.OmnyRepo
import com.solsara.oneworldradio.util.Store
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import android.graphics.Bitmap
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.core.graphics.drawable.toBitmap
import androidx.glance.LocalContext
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionSendBroadcast
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.appwidget.lazy.itemsIndexed
import androidx.glance.layout.Alignment
import androidx.glance.layout.ContentScale
import androidx.glance.layout.Spacer
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.TextStyle
import coil.Coil
import coil.request.ImageRequest
import com.solsara.oneworldradio.omny.model.ClipWithPosition
import com.solsara.oneworldradio.radio.RadioBroadcastReceiver

class ClipsWidget: GlanceAppWidget(), KoinComponent {
    /**
     * Both dependencies are resolved through Koin's lazy inject delegate, so lookup happens on
     * first use inside observeData.
     */
    private val omnyRepo: OmnyRepo by inject()
    private val store: Store by inject()

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            // Store keys widget config by the integer app widget id, so the GlanceId must be
            // converted first.
            val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
            // Initializing stays the value until observeData emits, and a config id matching no
            // branch yields emptyFlow, which never emits, so such a widget stays Initializing.
            val data by observeData(appWidgetId = appWidgetId).collectAsState(ClipsWidgetData.Initializing)

            GlanceTheme {
                val modifier = GlanceModifier
                    .fillMaxSize()
                    .cornerRadius(8.dp)
                    .background(GlanceTheme.colors.widgetBackground)
                // Reading the delegated value once into stableData lets the is-branches smart cast
                // to reach clips.
                when (val stableData = data) {
                    // Nothing is drawn in this state, so an unconfigured or unrecognised widget
                    // shows only an empty GlanceTheme.
                    ClipsWidgetData.Initializing -> {
                        // TODO: Initializing UI
                    }
                    is ClipsWidgetData.NewClips -> ClipsWidgetUi(stableData.clips, modifier)
                    is ClipsWidgetData.ClipsFromPlaylist -> ClipsWidgetUi(stableData.clips, modifier)
                }
            }
        }
    }

    private fun observeData(appWidgetId: Int): Flow<ClipsWidgetData> {
        return store.observeWidgetConfig(appWidgetId)
            .flatMapLatest { configId ->
                when {
                    // The literal matches ClipsWidgetConfigType.New.id.
                    configId == "new" -> omnyRepo.observeNewClips()
                        .map { ClipsWidgetData.NewClips(it) }
                    // A prefix test, so "playlist:42" matches and substringAfter(':') yields "42";
                    // a bare "playlist" with no colon makes substringAfter return the whole string
                    // "playlist" as the id.
                    configId.startsWith("playlist") -> {
                        // Config id has the form "playlist:<playlistId>"
                        val playlistId = configId.substringAfter(':')
                        omnyRepo.observeClipsFromPlaylist(playlistId)
                            .map { ClipsWidgetData.ClipsFromPlaylist(it) }
                    }
                    else -> emptyFlow()
                }
            }
    }
}

@Composable
fun ClipsWidgetUi(
    clips: List<ClipWithPosition>,
    modifier: GlanceModifier = GlanceModifier,
) = LazyColumn(modifier = modifier) {
    // The index is used only to draw a divider above every row except the first.
    itemsIndexed(clips) { index: Int, clipWithPosition: ClipWithPosition ->
        val context: Context = LocalContext.current

        Column(
            modifier = GlanceModifier
                .fillMaxWidth(),

            ) {
            if (index > 0) {
                Spacer(
                    modifier = GlanceModifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp)
                        .height(1.dp)
                        .background(GlanceTheme.colors.onBackground)
                )
            }
            // The whole row is the tap target, sending the broadcast intent built by
            // RadioBroadcastReceiver.getPlayClipIntent for this clip's id.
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
                // A 1x1 ARGB bitmap is the placeholder until the artwork loads, and remember keeps
                // the loaded bitmap across recompositions.
                val bitmapState = remember { mutableStateOf<Bitmap>(
                    Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) }
                // Keyed on imageUrl, so the load reruns only when this row's URL changes.
                LaunchedEffect(clipWithPosition.clip.imageUrl){
                    val request = ImageRequest.Builder(context)
                        .data(clipWithPosition.clip.imageUrl)
                        .size((60.dp * 4).value.toInt())
                        .build()
                    val loader = Coil.imageLoader(context)
                    val result = loader.execute(request)
                    val drawable = result.drawable
                    // If the load fails and gives no drawable, the placeholder bitmap stays shown.
                    drawable?.let {
                        val bitmap = it.toBitmap()
                        bitmapState.value = bitmap
                    }
                }
                Image(
                    provider = ImageProvider(bitmapState.value),
                    contentDescription = null,
                    modifier = GlanceModifier
                        .size(60.dp)
                        .cornerRadius(10.dp),
                    contentScale = ContentScale.Crop)
                Spacer(modifier = GlanceModifier.size(8.dp))
                Column {
                    // The title is capped at two lines while the subtitle below has no line limit.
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
