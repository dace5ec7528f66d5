/*
 * Shows a stories slice as a RecyclerView of tiles with a title, a main image and a smaller
 * sub-image. bind pushes slice.items into one ListAdapter that diffs updates with
 * Item.DIFF_CALLBACK. Each ViewHolder makes its tile report clicks to onLinkClicked with
 * SliceType.stories, but only when the item's link has a linkType.
 */
package com.solsara.oneworldradio.prismic.ui.slice

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.prismic.model.Item
import com.solsara.oneworldradio.prismic.model.Link
import com.solsara.oneworldradio.prismic.model.Slice
import com.solsara.oneworldradio.prismic.model.SliceType
import com.solsara.oneworldradio.prismic.ui.SliceView
import com.solsara.oneworldradio.util.addForegroundRipple
import com.solsara.oneworldradio.util.setImage
import kotlinx.android.synthetic.main.slice_stories.view.*
import kotlinx.android.synthetic.main.slice_stories_item.view.*

class StoriesView(context: Context, onLinkClicked: (link: Link, sliceType: SliceType) -> Unit) : SliceView(context, R.layout.slice_stories) {

    // Kept for the view's lifetime so each submitList is diffed against the previous one.
    private val adapter = StoriesAdapter(onLinkClicked)

    override fun bind(slice: Slice) {
        adapter.submitList(slice.items)
        recyclerView.adapter = adapter
    }

    class StoriesAdapter(private val onLinkClicked: (link: Link, sliceType: SliceType) -> Unit) : ListAdapter<Item, StoriesAdapter.ViewHolder>(Item.DIFF_CALLBACK) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.slice_stories_item, parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.onBind(getItem(position), onLinkClicked)

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            fun onBind(item: Item, onLinkClicked: (link: Link, sliceType: SliceType) -> Unit) {
                itemView.titleView.text = item.titleText
                // post puts the main image load on the view's message queue, so it runs after
                // onBind returns rather than inside it, unlike the sub-image below.
                itemView.imageView.post { itemView.imageView.setImage(item.mainImage) }

                itemView.subImageView.setImage(item.subImage)
                itemView.clickView.clipToOutline = true

                // Recycled holders may still carry a listener and ripple from an earlier linked
                // item, so this branch resets both.
                if (item.link?.linkType == null) {
                    itemView.clickView.foreground = null
                    itemView.clickView.setOnClickListener(null)
                } else {
                    itemView.clickView.setOnClickListener { onLinkClicked.invoke(item.link!!, SliceType.stories) }
                    itemView.clickView.addForegroundRipple()
                }
            }
        }
    }
}
