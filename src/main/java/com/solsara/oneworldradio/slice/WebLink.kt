/*
 * A Link subtype that carries only a URL string.
 */
package com.solsara.oneworldradio.slice

data class WebLink(val url: String) : Link()
