package com.solsara.oneworldradio.radio.stream

import android.net.Uri
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.radio.Station
import com.solsara.oneworldradio.radio.mountpoint.MountPointType

/**
 * One id serves as both the URI path and the analytics channel of this stream.
 */
private const val streamId = "anthems"

/**
 * Shares the nonstop type label with the other nonstop streams. Only the ids, assets and schedule
 * file differ.
 */
class AnthemsStream : LiveStream(
    R.string.stream_anthems,
    R.string.stream_type_nonstop,
    Uri.parse("https://images.example/stream-logos/anthems-logo.png"),
    R.drawable.stream_anthems,
    mountPointType = MountPointType.anthems,
    uriPath = streamId,
    analyticsChannel = streamId,
    station = Station.SolsaraAnthems,
    scheduleApiPath = "anthems-schedule.json"
)
