/*
 * Slice item for a station, identified by the station's toString() value.
 */
package com.solsara.oneworldradio.slice

import com.solsara.oneworldradio.radio.Station

data class RadioItem(
    val station: Station,
    val title: String?,
    val image: Image?
) : Item(station.toString())
