package com.solsara.oneworldradio.radio.stream

import android.content.Context
import androidx.media3.common.MediaItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Base for playable streams: subclasses supply metadata, a media ID and a MediaItem; the Android
 * context is injected through Koin.
 */
abstract class Stream(open val initialPosition: Long? = null) : KoinComponent {

    protected val context: Context by inject()
    abstract val defaultMetadata: Metadata
    abstract val metadataFlow: StateFlow<Metadata>
    abstract val mediaId: String

    abstract suspend fun toMediaItem(context: Context):MediaItem

    /**
     * A cold flow: each collection runs emitMetadataOf for this stream.
     */
    fun observeMetadata(): Flow<Metadata> = flow { emitMetadataOf(this@Stream) }
}
