/*
 * Configures the station's main live stream: label and type strings, remote and local artwork,
 * main mount point, empty URI path, "live" analytics channel and a schedule file name.
 */
package com.solsara.oneworldradio.radio.stream

import android.net.Uri
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.radio.Station
import com.solsara.oneworldradio.radio.mountpoint.MountPointType

class OneWorldRadioStream : LiveStream(
    labelRes = R.string.stream_owr,
    typeRes = R.string.stream_type_live,
    remoteImage = Uri.parse("https://images.example/stream-main.png"),
    localImage = R.drawable.stream_main,
    mountPointType = MountPointType.main,
    uriPath = "",
    analyticsChannel = "live",
    Station.OneWorldRadio,
    "owr-schedule.json"
)
