/*
 * Holds a show, which is described only by its title string.
 */
package com.solsara.oneworldradio.radio.stream.api.model

data class Show(val title: String)
