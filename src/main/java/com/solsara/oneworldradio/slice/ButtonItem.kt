/*
 * Titled button holding a Link; its docId becomes the Item itemId.
 */
package com.solsara.oneworldradio.slice

data class ButtonItem(
    val docId: String,
    val title: String,
    val link: Link
) : Item(
    itemId = docId
)
