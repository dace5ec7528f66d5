/*
 * Lists the three format choices a VideoItem carries in its format field.
 */
package com.solsara.oneworldradio.slice

enum class VideoItemFormat {
    Default,
    Small,
    Large
}
