package com.solsara.oneworldradio.radio.stream

import android.net.Uri
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.radio.Station
import com.solsara.oneworldradio.radio.mountpoint.MountPointType

/**
 * Main live stream. The last two arguments are positional, so their order must match the
 * LiveStream constructor.
 */
class OneWorldRadioStream : LiveStream(
    title = R.string.stream_owr,
    subtitle = R.string.stream_type_live,
    imageUri = Uri.parse("https://images.example/stream-main.png"),
    pillIconRes = R.drawable.stream_main,
    mountPointType = MountPointType.main,
    schedulerPath = "",
    mediaPath = "live",
    Station.OneWorldRadio,
    "owr-schedule.json"
)
