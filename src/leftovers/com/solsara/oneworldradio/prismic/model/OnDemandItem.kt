/*
 * One on-demand entry; show returns the text of its first title element, or null when there is
 * none.
 */
package com.solsara.oneworldradio.prismic.model

import android.net.Uri

data class OnDemandItem(
    val id: String,
    val type: String,
    val href: Uri? = null,
    val data: OnDemandData
) {
    val show
        get() = this.data.title?.getOrNull(0)?.text
}
