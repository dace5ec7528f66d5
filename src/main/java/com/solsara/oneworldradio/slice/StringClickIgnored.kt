/*
 * String click handler that drops every value without doing anything.
 */
package com.solsara.oneworldradio.slice

object StringClickIgnored : (String) -> Unit {
    override fun invoke(value: String) {}
}
