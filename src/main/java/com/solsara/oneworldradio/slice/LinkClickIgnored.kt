/*
 * Link click handler that drops every click without doing anything.
 */
package com.solsara.oneworldradio.slice

object LinkClickIgnored : (Link) -> Unit {
    override fun invoke(link: Link) {}
}
