/*
 * Shows a compact now-playing strip: it inflates the mini_player layout into itself, and callers
 * then push updates through setMetadata, bindPlayState and setPosition. Each method looks up its
 * child view by id on every call and keeps no state of its own, so the screen shows whatever the
 * latest call set.
 */
package com.solsara.oneworldradio.player

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.google.android.material.imageview.ShapeableImageView
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.radio.stream.Metadata
import com.solsara.oneworldradio.radio.stream.StreamManager
import com.solsara.oneworldradio.util.setTextAndBadge

import timber.log.Timber

class MiniPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Attaching to this FrameLayout makes the inflated views its children, which every later
        // findViewById lookup depends on.
        LayoutInflater.from(context).inflate(R.layout.mini_player, this, true)
    }

    fun setMetadata(metadata: Metadata) {
        Timber.d("Setting metadata = $metadata")
        // Track / artist
        val builder = SpannableStringBuilder()
        if (metadata.track != null) {
            // The exclusive span keeps the bold from spreading onto the separator or artist
            // appended after it.
            builder.append(metadata.track, StyleSpan(Typeface.BOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // The separator appears only when both parts exist; with neither, the view gets an empty
        // text.
        if (metadata.track != null && metadata.artist != null) {
            builder.append(" \u2022 ")
        }
        if (metadata.artist != null) {
            builder.append(metadata.artist)
        }
        findViewById<TextView>(R.id.trackView).text = builder
        // Selecting the TextView lets a marquee scroll, if the layout sets one for long titles.
        findViewById<TextView>(R.id.trackView).isSelected = true

        findViewById<TextView>(R.id.showView).setTextAndBadge(metadata.show, metadata.type.label)
        findViewById<TextView>(R.id.showView).isSelected = true

        Timber.d("Setting bitmap of size ${metadata.bitmap?.width}x${metadata.bitmap?.height}")
        findViewById<ShapeableImageView>(R.id.thumbnailView).setImageBitmap(metadata.bitmap)
    }

    fun bindPlayState(state: StreamManager.PlayState) {
        findViewById<AppCompatImageView>(R.id.playPauseButton).setImageResource(
            when (state) {
                StreamManager.PlayState.Playing -> R.drawable.ic_baseline_pause_24
                StreamManager.PlayState.Loading -> R.drawable.ic_baseline_more_horiz_24
                StreamManager.PlayState.Idle -> R.drawable.ic_play
            }
        )
    }

    fun setOnPlayPauseClickListener(clickListener: View.OnClickListener) {
        findViewById<AppCompatImageView>(R.id.playPauseButton).setOnClickListener(clickListener)
    }

    fun setPosition(position: StreamManager.Position) {
        Timber.d("Setting position to $position")
        // Max is set before animating so the new progress isn't clamped by an old max; position
        // and duration are both divided by 1000, e.g. 92500 of 185000 becomes 92 of 185.
        findViewById<ProgressBar>(R.id.progressBar).max = (position.duration / 1000).toInt()
        // With one value, the animator glides from the current progress over 200 ms.
        ObjectAnimator.ofInt(
            findViewById<ProgressBar>(R.id.progressBar),
            "progress",
            (position.position / 1000).toInt()
        ).setDuration(200).start()
    }

}
