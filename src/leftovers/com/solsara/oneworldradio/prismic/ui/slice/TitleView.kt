/*
 * Fills a title slice's layout with the slice title and the description from its primary section,
 * passing each to setTextOrHide; a null primary gives a null description.
 */
package com.solsara.oneworldradio.prismic.ui.slice

import android.content.Context
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.prismic.model.Slice
import com.solsara.oneworldradio.prismic.ui.SliceView
import com.solsara.oneworldradio.util.setTextOrHide
import kotlinx.android.synthetic.main.slice_title.view.*

class TitleView(context: Context) : SliceView(context, R.layout.slice_title) {

    override fun bind(slice: Slice) {
        titleView.setTextOrHide(slice.title)
        descriptionView.setTextOrHide(slice.primary?.description)
    }
}
