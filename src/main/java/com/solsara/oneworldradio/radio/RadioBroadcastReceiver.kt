/*
 * Receives explicit play-clip broadcasts and starts on-demand playback of the given clip through
 * the Koin-injected StreamManager. getPlayClipIntent builds the matching intent and names this
 * receiver as its component, so the broadcast goes only to it. Any other action is logged and
 * ignored.
 */
package com.solsara.oneworldradio.radio

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.solsara.oneworldradio.radio.stream.StreamManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class RadioBroadcastReceiver : BroadcastReceiver(), KoinComponent {

  /**
   * Resolved from Koin on first access.
   */
  val streamManager by inject<StreamManager>()

  override fun onReceive(context: Context, intent: Intent) {
    Timber.i("Received intent $intent")
    when (intent.action) {
      ACTION_PLAY_CLIP -> {
        // Intents without a clip id are ignored. Playback is launched without waiting, so
        // onReceive returns at once. On a cold start it waits up to 10 s for the media browser.
        intent.getStringExtra(EXTRA_CLIP_ID)?.let { clipId ->
          GlobalScope.launch {
            // Polls every 100 ms. When the 10 s timeout passes, withTimeoutOrNull returns null and
            // playOnDemand is still called.
            withTimeoutOrNull(10_000) { while (!streamManager.isInitialized) delay(100) }
            streamManager.playOnDemand(clipId)
          }
        }
      }
      else -> {
        Timber.w("Unknown action ${intent.action}")
      }
    }
  }

  companion object {

    const val ACTION_PLAY_CLIP = "com.solsara.oneworldradio.radio.ACTION_PLAY_CLIP"

    const val EXTRA_CLIP_ID = "CLIP_ID"

    fun getPlayClipIntent(context: Context, clipId: String) = Intent(ACTION_PLAY_CLIP).apply {
      putExtra(EXTRA_CLIP_ID, clipId)
      component = ComponentName(context, RadioBroadcastReceiver::class.java)
    }
  }
}
