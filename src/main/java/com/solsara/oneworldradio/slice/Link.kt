/*
 * The sealed root for link targets; its subclasses must live in this package and module.
 */
package com.solsara.oneworldradio.slice

sealed class Link
