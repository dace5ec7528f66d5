/*
 * Describes bottom sheet content: either an article by uid or a website URL.
 */
package com.solsara.oneworldradio

sealed class BottomSheetContent {
    data class BottomSheetArticle(val articleUid: String) : BottomSheetContent()
    data class BottomSheetWebsite(val url: String) : BottomSheetContent()
}
