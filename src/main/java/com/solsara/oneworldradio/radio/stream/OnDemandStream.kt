/*
 * Wraps a clip with its saved position as a playable stream. Metadata is served first without
 * artwork, then replaced once Coil loads the clip image, and the MediaItem comes from the clip
 * with its position.
 */
package com.solsara.oneworldradio.radio.stream

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.media3.common.MediaItem
import coil.Coil
import coil.request.ImageRequest
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.omny.model.Clip
import com.solsara.oneworldradio.omny.model.ClipWithPosition
import com.solsara.oneworldradio.util.toSafeUri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import timber.log.Timber

data class OnDemandStream(val cwp: ClipWithPosition) :
    Stream(if (cwp.isNeverPlayed || cwp.isFullyPlayed) 0L else cwp.position) {

    val clip: Clip = cwp.clip

    /**
     * Built on first access, so the injected context and string resources are read only when
     * metadata is first needed.
     */
    override val defaultMetadata: OnDemandMetadata by lazy {
        OnDemandMetadata(
            title = cwp.clip.title,
            subtitle = cwp.clip.getSubtitleLong(context),
            onDemandSuffix = context.getString(R.string.stream_type_ondemand).uppercase(),
            imageUri = cwp.clip.imageUrl.toSafeUri()
        )
    }

    /**
     * Holds defaultMetadata until subscribed, then emits one copy with the loaded bitmap; a failed
     * load gives a copy whose bitmap is null.
     */
    override val metadataFlow = flow {
        emit(defaultMetadata.copy(bitmap = withContext(Dispatchers.IO) { getImage(cwp.clip.imageUrl) }))
    }.stateIn(GlobalScope, SharingStarted.WhileSubscribed(), defaultMetadata)

    override val mediaId: String = cwp.clip.id

    private suspend fun getImage(url: String): Bitmap? {
        return try {
            // Hardware bitmaps are turned off to get an ordinary bitmap; a result that is not a
            // BitmapDrawable fails the cast and is caught.
            val result = Coil.imageLoader(context).execute(
                ImageRequest.Builder(context)
                    .data(url)
                    .allowHardware(false)
                    .size(1000)
                    .build()
            )
            return (result.drawable as BitmapDrawable).bitmap
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
    }

    override suspend fun toMediaItem(context: Context): MediaItem = cwp.toMediaItem(context)
}
