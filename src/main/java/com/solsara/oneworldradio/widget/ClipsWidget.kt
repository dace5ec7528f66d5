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
import com.solsara.oneworldradio.MainActivity
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.omny.OmnyRepo
import com.solsara.oneworldradio.util.Store
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ClipsWidget: GlanceAppWidget(), KoinComponent {
    private val omnyRepo: OmnyRepo by inject()
    private val store: Store by inject()

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
            // Stays Initializing until the flow emits; an unrecognised config id never emits, so
            // it stays Initializing for good.
            val data by observeData(appWidgetId = appWidgetId).collectAsState(ClipsWidgetData.Initializing)

            GlanceTheme {
                val modifier = GlanceModifier
                    .fillMaxSize()
                    .cornerRadius(8.dp)
                    .background(GlanceTheme.colors.widgetBackground)
                // Copy the delegated value into a local so the `is` checks can smart-cast it.
                when (val stableData = data) {
                    ClipsWidgetData.Initializing -> {
                        // TODO: Initializing UI
                    }
                    is ClipsWidgetData.NewClips -> ClipsWidgetUi(stableData.clips, modifier)
                    is ClipsWidgetData.ClipsFromPlaylist -> ClipsWidgetUi(stableData.clips, modifier)
                }
            }
        }
    }

    /**
     * flatMapLatest cancels the previous source when the stored config changes, so clips from an
     * old playlist can't overwrite the new ones.
     */
    private fun observeData(appWidgetId: Int): Flow<ClipsWidgetData> {
        return store.observeWidgetConfig(appWidgetId)
            .flatMapLatest { configId ->
                when {
                    configId == "new" -> omnyRepo.observeNewClips()
                        .map { ClipsWidgetData.NewClips(it) }
                    // Only the text after the first colon is kept, so "playlist:a:b" gives "a:b".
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
    clips: List<Clip>,
    modifier: GlanceModifier,
) = Column(modifier) {
    clips.forEach {
        Row(GlanceModifier.fillMaxWidth()) {
            // Each row loads the program image from its URL.
            val image by rememberImageFromUrl(it.program.ppuRef())
            Image(image, null, GlanceModifier.size(80.dp, 50.dp))
            Column(GlanceModifier.defaultWeight()) {
                Text(it.program.name)
                Text(it.clip.name)
                // inWholeMinutes truncates, so 119 seconds shows as "1 min" and anything under 60
                // seconds as "0 min".
                Text("${it.clip.anchor.formatDate()} - ${it.clip.duration.inWholeMinutes} min")
            }
            // Tapping opens MainActivity with the clip uuid under onPlayClipParamsKey.
            CircleIconButton(
                imageProvider = ImageProvider(R.drawable.play),
                contentDescription = "Play",
                onClick = actionStartActivity<MainActivity>(
                    parameters = actionParametersOf(onPlayClipParamsKey to it.clip.uuid)
                ),
                backgroundColor = GlanceTheme.colors.primary,
                contentColor = GlanceTheme.colors.onPrimary
            )
        }
    }
}
