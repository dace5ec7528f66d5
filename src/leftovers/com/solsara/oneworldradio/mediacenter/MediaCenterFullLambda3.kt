/*
 * Captures the full set of media-center arguments and exposes them as a (Composer, Int) -> Unit
 * function object. Invoking it runs mediaCenterFullBody3 with those stored values plus whatever
 * composer and flags the caller passes in.
 */
package com.solsara.oneworldradio.mediacenter

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

import com.solsara.oneworldradio.omny.model.Clip
import com.solsara.oneworldradio.radio.stream.AnthemsStream
import com.solsara.oneworldradio.radio.stream.DaybreakSessionsStream
import com.solsara.oneworldradio.radio.stream.OneWorldRadioStream
import com.solsara.oneworldradio.radio.stream.StreamManager

class MediaCenterFullLambda3(private val state: StreamManager.PlayerState,private val seekPosition: Long,private val fraction: Float,private val onBack: () -> Unit,private val onNavItemSelected: (MediaCenterNavItem) -> Unit,private val onClipSelected: (Clip) -> Unit,private val modifier: Modifier,private val oneWorldRadioStream: OneWorldRadioStream,private val anthemsStream: AnthemsStream,private val daybreakSessionsStream: DaybreakSessionsStream,private val model: MediaCenterFullViewModel,private val changed: Int,private val changed1: Int,private val default: Int) : (Composer, Int) -> Unit {
  /**
   * Passes the captured values in constructor order, then the call-time composer and flags; the
   * three stored flag words never change after construction, whatever is passed here.
   */
  override operator fun invoke(composer: Composer, changedFlags: Int) = mediaCenterFullBody3(state,seekPosition,fraction,onBack,onNavItemSelected,onClipSelected,modifier,oneWorldRadioStream,anthemsStream,daybreakSessionsStream,model,changed,changed1,default,composer,changedFlags)
}
