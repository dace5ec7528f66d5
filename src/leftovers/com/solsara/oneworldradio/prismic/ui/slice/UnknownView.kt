/*
 * Inflates slice_unknown and leaves it unchanged on bind, ignoring whatever the slice contains.
 */
package com.solsara.oneworldradio.prismic.ui.slice

import android.content.Context
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.prismic.model.Slice
import com.solsara.oneworldradio.prismic.ui.SliceView

class UnknownView(context: Context) : SliceView(context, R.layout.slice_unknown) {

    override fun bind(slice: Slice) {}
}
