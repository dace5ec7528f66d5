/*
 * Shows a player screen for a radio stream by wiring its controls to PlayerViewModel and rendering
 * that view model's flows of play state, selected stream, metadata and position. onViewCreated
 * registers every click, tab, seek and touch handler, then starts one collector per flow on the
 * view lifecycle. Swipe-to-close only works between onStart and onStop, when the fragment is
 * attached as the recognizer's listener. The seek bar's isSelected flag is shared state: the touch
 * callbacks set it while the user drags, and bindPosition skips position updates while it is set.
 * Whether the stream is live decides which controls are visible and which cast routes the cast
 * button offers.
 */
package com.solsara.oneworldradio.player

import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.format.DateUtils
import android.transition.Slide
import android.view.Gravity
import android.view.View
import android.view.View.OnLayoutChangeListener
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.media.MediaControlIntent
import androidx.mediarouter.media.MediaRouteSelector
import coil.load
import coil.transform.BlurTransformation
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.analytics.Analytics
import com.solsara.oneworldradio.audience.AudienceView
import com.solsara.oneworldradio.radio.stream.Metadata
import com.solsara.oneworldradio.radio.stream.Stream
import com.solsara.oneworldradio.radio.stream.StreamManager
import com.solsara.oneworldradio.radio.stream.StreamType
import com.solsara.oneworldradio.util.setTextAndBadge
import com.solsara.oneworldradio.view.SwipeGestureRecognizer
import dev.chrisbanes.insetter.applySystemWindowInsetsToMargin
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements the swipe listener itself, so the recognizer calls onSwipeDown on this fragment.
 */
class PlayerFragment : Fragment(R.layout.radio_fragment_player), SwipeGestureRecognizer.Listener {

    internal val viewModel: PlayerViewModel by viewModel()
    /**
     * Created in onViewCreated. The root touch listener is registered after that point and is the
     * only code that reads it.
     */
    private lateinit var gestureDetector: GestureDetectorCompat
    private val swipeGestureRecognizer = SwipeGestureRecognizer()
    /**
     * Lazy because requireContext only works once the fragment is attached. One instance, with
     * radius 25 and sampling 3, is reused for every background load.
     */
    private val blurTransformation by lazy { BlurTransformation(requireContext(), 25f, 3f) }

    /**
     * Slide() with no argument also uses the bottom edge, so the screen enters and exits along the
     * bottom.
     */
    init {
        enterTransition = Slide()
        exitTransition = Slide(Gravity.BOTTOM)
    }

    /**
     * Logs the same event as the close button, with "swipe" instead of "tap" as the action.
     */
    override fun onSwipeDown() {
        Analytics.log("detail_closed", mapOf("detail_close_action" to "swipe"))

        activity?.onBackPressed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Adds the system window's top inset to the logo's top margin.
        requireView().findViewById<AppCompatImageView>(R.id.logoView)
            .applySystemWindowInsetsToMargin(top = true)

        gestureDetector = GestureDetectorCompat(view.context, swipeGestureRecognizer)
        val thumbnailView =
            requireView().findViewById<AppCompatImageView>(R.id.thumbnailView)
        // The background height is four times the thumbnail width, so a 300 px thumbnail gives
        // 1200 px. That width can only be read now if the thumbnail has finished layout and has no
        // layout pending; otherwise the height is set after its next layout.
        if (ViewCompat.isLaidOut(thumbnailView) && !thumbnailView.isLayoutRequested) {
            requireView().findViewById<AppCompatImageView>(R.id.backgroundImageView).updateLayoutParams {
                height = thumbnailView.width * 4
            }
        } else {
            thumbnailView.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself so the height is set once. Later resizes of the
                    // thumbnail leave the background unchanged.
                    v.removeOnLayoutChangeListener(this)
                    requireView().findViewById<AppCompatImageView>(R.id.backgroundImageView).updateLayoutParams {
                        height = v.width * 4
                    }
                }

            })
        }

        // Returns true so the root consumes every touch. The detector then sees the full event
        // sequence, starting with the down event, which it needs to detect a swipe.
        view.setOnTouchListener { _, motionEvent ->
            gestureDetector.onTouchEvent(motionEvent)
            true
        }

        requireView().findViewById<AppCompatImageView>(R.id.closeButton).setOnClickListener {
            Analytics.log("detail_closed", mapOf("detail_close_action" to "tap"))

            activity?.onBackPressed()
        }

        requireView().findViewById<MaterialButton>(R.id.backToLiveButton).setOnClickListener {
            viewModel.playLiveStream(StreamType.OneWorldRadio)

            Analytics.log("live_button_tap", mapOf("livebutton_action" to "play"))
        }

        val tabLayout = requireView().findViewById<TabLayout>(R.id.tabLayout)
        // Tab 1 is preselected before the listener is added, so restoring the current stream does
        // not call selectLiveStream or log a tap.
        if (viewModel.isCurrentStreamDayBreakSessions()) {
            tabLayout.selectTab(tabLayout.getTabAt(1))
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Any tab other than index 1 maps to OneWorldRadio.
                if (tab.position != 1) {
                    viewModel.selectLiveStream(StreamType.OneWorldRadio)

                    Analytics.log("channel_tap", mapOf("channel" to "live"))
                } else {
                    viewModel.selectLiveStream(StreamType.DaybreakSessions)

                    Analytics.log("channel_tap", mapOf("channel" to "daybreak"))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })

        requireView().findViewById<AppCompatImageView>(R.id.playPauseButton).setOnClickListener {
            viewModel.togglePlayPause()
        }
        requireView().findViewById<SeekBar>(R.id.seekbar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Also fires for the animator's programmatic updates. Progress is in seconds, so
                // 125 shows as "02:05".
                requireView().findViewById<TextView>(R.id.txtSeekbarPosition)?.text =
                    DateUtils.formatElapsedTime(seekBar.progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // isSelected doubles as the "user is dragging" flag that bindPosition checks.
                seekBar.isSelected = true // prevent auto update
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                seekBar.isSelected = false // resume auto update
                // Seeks only when the drag ends. The value passed is the progress in seconds, the
                // same unit bindPosition writes.
                viewModel.seekTo(seekBar.progress)
            }
        })
        requireView().findViewById<AppCompatImageView>(R.id.rewindView).setOnClickListener {
            viewModel.rewind()
        }
        requireView().findViewById<AppCompatImageView>(R.id.forwardView).setOnClickListener {
            viewModel.forward()
        }

        CastButtonFactory.setUpMediaRouteButton(
            requireContext(),
            requireView().findViewById(R.id.btnChromecast)
        )
        // Each collector runs only while the view lifecycle is at least started, suspends
        // otherwise, and ends when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.observePlaybackState().collect { bindPlaybackState(it) }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.observeSelectedStream().collect { bindSelectedStream(it) }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // transformLatest cancels the previous stream's metadata collection whenever the
            // selected stream changes. Without it, late metadata from the old stream could
            // overwrite the new one.
            viewModel.observeSelectedStream()
                .transformLatest { emitAll(it.observeMetaData()) }
                .collect { bindMetadata(it) }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.observePosition().collect { bindPosition(it) }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Only a change between live and not live rebinds the cast selector. Repeated metadata
            // of the same kind does nothing.
            viewModel.observeMetadata().map { it.type.live }
                .distinctUntilChanged()
                .collect { bindStreamType(it) }
        }
    }

    override fun onStart() {
        super.onStart()

        // Paired with onStop, so swipes close the screen only while the fragment is started.
        swipeGestureRecognizer.listener = this
    }

    override fun onStop() {
        super.onStop()

        swipeGestureRecognizer.listener = null
    }

    /**
     * Live streams get an empty selector. Otherwise the selector matches routes with the
     * remote-playback control category.
     */
    private fun bindStreamType(isLive: Boolean) {
        if (isLive) {
            requireView().findViewById<MediaRouteButton>(R.id.btnChromecast)
                .setRouteSelector(MediaRouteSelector.EMPTY)
        } else {
            requireView().findViewById<MediaRouteButton>(R.id.btnChromecast)
                .setRouteSelector(
                    MediaRouteSelector
                        .Builder()
                        .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
                        .build()
                )
        }
    }

    /**
     * Position and duration come in milliseconds and are divided by 1000 for the seek bar. For
     * example, 90500 ms gives progress 90 and "01:30".
     */
    private fun bindPosition(position: StreamManager.Position) {
        val seekBar = requireView().findViewById<SeekBar>(R.id.seekbar)
        // While the user drags, the whole update is skipped, including max and duration. This
        // stops the thumb from jumping under the finger.
        if (seekBar.isSelected) {
            return
        }
        // Progress is animated over 200 ms, and max is set only after the animation starts.
        ObjectAnimator.ofInt(seekBar, "progress", (position.position / 1000).toInt())
            .setDuration(200)
            .start()
        requireView().findViewById<TextView>(R.id.txtSeekbarPosition).text =
            DateUtils.formatElapsedTime(position.position / 1000)
        seekBar.max = (position.duration / 1000).toInt()
        requireView().findViewById<TextView>(R.id.txtSeekbarDuration).text =
            DateUtils.formatElapsedTime(position.duration / 1000)
    }

    private fun bindMetadata(metadata: Metadata) {
        requireView().findViewById<TextView>(R.id.trackView).text = metadata.track
        // For on-demand streams the show name goes where the artist would be.
        requireView().findViewById<TextView>(R.id.artistView).text =
            if (metadata.type == StreamType.OnDemand) metadata.show else metadata.artist
        requireView().findViewById<TextView>(R.id.showView)
            .setTextAndBadge(metadata.show, metadata.type.label)
        val thumbnailView = requireView().findViewById<AppCompatImageView>(R.id.thumbnailView)
        // A null bitmap clears the thumbnail, so the previous track's image does not stay on
        // screen.
        metadata.bitmap?.let(thumbnailView::setImageBitmap) ?: thumbnailView.setImageDrawable(null)
        val backgroundImageView =
            requireView().findViewById<AppCompatImageView>(R.id.backgroundImageView)
        val bitmap = metadata.bitmap
        // Coil loads the same bitmap blurred. With error(null), a null or failed load leaves the
        // view without a drawable.
        backgroundImageView.load(bitmap) {
            error(null)
            transformations(blurTransformation)
        }
    }

    private fun bindSelectedStream(stream: Stream) {
        // Live streams show the tabs, show name and audience view. Other streams show rewind,
        // forward, the seek bar and the back-to-live button.
        requireView().findViewById<Group>(R.id.tabGroup).isVisible = stream.isLive
        requireView().findViewById<TextView>(R.id.showView).isVisible = stream.isLive
        requireView().findViewById<AudienceView>(R.id.audienceView).isVisible = stream.isLive
        requireView().findViewById<AppCompatImageView>(R.id.rewindView).isVisible = !stream.isLive
        requireView().findViewById<AppCompatImageView>(R.id.forwardView).isVisible = !stream.isLive
        requireView().findViewById<LinearLayout>(R.id.seekbarContainer).isVisible = !stream.isLive
        requireView().findViewById<MaterialButton>(R.id.backToLiveButton).isVisible = !stream.isLive
    }

    private fun bindPlaybackState(state: StreamManager.PlayState) {
        requireView().findViewById<AppCompatImageView>(R.id.playPauseButton).setImageResource(
            when (state) {
                StreamManager.PlayState.Loading -> R.drawable.ic_baseline_more_horiz_24
                StreamManager.PlayState.Playing -> R.drawable.ic_baseline_pause_24
                StreamManager.PlayState.Idle -> R.drawable.ic_play
            }
        )
    }
}
