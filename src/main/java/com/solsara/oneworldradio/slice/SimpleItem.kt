/*
 * Base for simple content items, where docId becomes the Item's itemId and subclasses override the
 * open fields.
 */
package com.solsara.oneworldradio.slice

sealed class SimpleItem(
    docId: String,
    open val format: SimpleItemFormat,
    open val title: String,
    open val subtitle: String? = null,
    open val image: Image,
    open val link: Link,
    open val callToActionText: String? = null,
) :
    Item(itemId = docId)
