package com.solsara.oneworldradio.mediacenter

/**
 * The mini player's close control requests Closed, hiding the media center.
 */
enum class MediaCenterSize {
    Closed, // media center hidden
    Mini,
    Full
}
