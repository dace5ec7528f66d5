/*
 * The sealed base for slice entries, each identified by an item id.
 */
package com.solsara.oneworldradio.slice

sealed class Item(open val itemId: String)
