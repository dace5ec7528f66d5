/*
 * Event item that passes docId up to Item; date and location are string lists, and link may be
 * null.
 */
package com.solsara.oneworldradio.slice

data class EventItem(
    val docId: String,
    val title: String,
    val image: Image,
    val date: List<String>,
    val location: List<String>,
    val link: WebLink?,
    val links: List<LinkWithText>
) : Item(docId)
