/*
 * Live slice with video and audio titles, subtitles, images and a button; it passes an empty item
 * list to Slice.
 */
package com.solsara.oneworldradio.slice

data class LiveSlice(
    override val params: SliceParams,
    val videoTitle: String?,
    val videoSubtitle: String?,
    val videoUrl: String?,
    val videoImage: Image?,
    val audioTitle: String?,
    val audioSubtitle: String?,
    val audioImage: Image?,
    val buttonText: String?,
    val buttonUrl: String?
) : Slice(params, emptyList())
