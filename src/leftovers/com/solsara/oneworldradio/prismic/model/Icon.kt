/*
 * Enumerates three icon kinds; resource maps each one to a drawable through an exhaustive when, so
 * a new constant needs its own branch.
 */
package com.solsara.oneworldradio.prismic.model

import androidx.annotation.DrawableRes
import com.solsara.oneworldradio.R

enum class Icon {
    play,
    video,
    audio;

    val resource: Int
        @DrawableRes
        get() = when (this) {
            play -> R.drawable.ic_play
            audio -> R.drawable.ic_audio
            video -> R.drawable.ic_video
        }
}
