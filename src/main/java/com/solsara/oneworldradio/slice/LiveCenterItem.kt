/*
 * Models a live-center entry; each construction passes a fresh random UUID to Item.
 */
package com.solsara.oneworldradio.slice

import com.solsara.oneworldradio.radio.Station
import java.util.UUID
import kotlin.random.Random

data class LiveCenterItem(
    val deeplinkId : String,
    val title : String?,
    val subtitle : String?,
    val video: String?,
    val station : Station?,
    val schedule: String?,
    val images: List<Image>
) : Item(UUID.randomUUID().toString()) {

    /**
     * Random pick fixed after first read; null if images is empty.
     */
    val selectedImage : Image? by lazy {
        images.randomOrNull(Random)
    }
}
