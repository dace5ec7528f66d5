/*
 * Shows a square-slider slice as a RecyclerView of cards, each with a title, description and image
 * passed to setTextOrHide or setImage. bind hands slice.items to one ListAdapter, which diffs each
 * new list against the old one using Item.DIFF_CALLBACK. Each ViewHolder wires its card to
 * onLinkClicked with SliceType.square_slider when the item's link has a linkType.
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
import com.solsara.oneworldradio.util.setTextOrHide
import kotlinx.android.synthetic.main.slice_square_slider.view.*
import kotlinx.android.synthetic.main.slice_square_slider_item.view.*

class SquareSliderView(context: Context, onLinkClicked: (link: Link, sliceType: SliceType) -> Unit) : SliceView(context, R.layout.slice_square_slider) {

    // Created once per view so later binds are diffed against the previous list instead of
    // starting over.
    private val adapter = SquareSliderAdapter(onLinkClicked)

    override fun bind(slice: Slice) {
        adapter.submitList(slice.items)
        // The adapter is attached here, so the RecyclerView shows nothing until the first bind.
        recyclerView.adapter = adapter
    }

    class SquareSliderAdapter(private val onLinkClicked: (link: Link, sliceType: SliceType) -> Unit) : ListAdapter<Item, SquareSliderAdapter.ViewHolder>(Item.DIFF_CALLBACK) {

        /**
         * attachToRoot is false because RecyclerView adds the item view to itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.slice_square_slider_item, parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.onBind(getItem(position), onLinkClicked)

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            fun onBind(item: Item, onLinkClicked: (link: Link, sliceType: SliceType) -> Unit) {
                itemView.titleView.setTextOrHide(item.titleText)
                itemView.descriptionView.setTextOrHide(item.description)
                itemView.imageView.setImage(item.image)
                // Clipping to the outline keeps the image and ripple inside the card's shape.
                itemView.clickView.clipToOutline = true

                // Holders are reused, so an unlinked item must clear any ripple and listener left
                // by an earlier linked item.
                if (item.link?.linkType == null) {
                    itemView.clickView.foreground = null
                    itemView.clickView.setOnClickListener(null)
                } else {
                    itemView.clickView.setOnClickListener { onLinkClicked.invoke(item.link!!, SliceType.square_slider) }
                    itemView.clickView.addForegroundRipple()
                }
            }
        }
    }
}
