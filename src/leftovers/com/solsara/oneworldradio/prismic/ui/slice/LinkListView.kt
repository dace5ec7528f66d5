/*
 * Builds a link-list slice as a vertical column of title rows in linearLayout, recreating every
 * row from slice.items on each bind. A row is clickable only when its item's link has a non-null
 * linkType; clicks then go to onLinkClicked tagged SliceType.link_list.
 */
package com.solsara.oneworldradio.prismic.ui.slice

import android.content.Context
import android.view.LayoutInflater
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.prismic.model.Link
import com.solsara.oneworldradio.prismic.model.Slice
import com.solsara.oneworldradio.prismic.model.SliceType
import com.solsara.oneworldradio.prismic.ui.SliceView
import com.solsara.oneworldradio.util.addBackgroundRipple
import kotlinx.android.synthetic.main.slice_link_list.view.*
import kotlinx.android.synthetic.main.slice_link_list_item.view.*

class LinkListView(context: Context, private val onLinkClicked: (link: Link, sliceType: SliceType) -> Unit) : SliceView(context, R.layout.slice_link_list) {

    override fun bind(slice: Slice) {
        // Without this, binding the same view twice would stack a second copy of every row.
        linearLayout.removeAllViews()

        for (item in slice.items) {
            val view = LayoutInflater.from(context).inflate(R.layout.slice_link_list_item, linearLayout, false)
            view.titleView.text = item.title1

            if (item.link?.linkType == null) {
                view.titleView.background = null
                view.titleView.setOnClickListener(null)
            } else {
                // This branch is only reached when item.link is non-null, which the !! relies on.
                view.titleView.setOnClickListener { onLinkClicked.invoke(item.link!!, SliceType.link_list) }
                view.titleView.addBackgroundRipple()
            }

            linearLayout.addView(view)
        }
    }
}
