/*
 * Fixed named time zone constant, independent of the device's default zone.
 */
package com.solsara.oneworldradio.util

import java.time.ZoneId

val studioZoneId: ZoneId = ZoneId.of("Europe/Brussels")
