/*
 * Rebuilds a vertical list of cards from a slice, inflating one item view per entry in slice.items
 * into linearLayout each time bind runs. Each card fills its title, subtitle, description, badge,
 * image and optional icon, then rounds its corners. The image takes the left corners and the icon
 * panel the right, both using one shared radius. A card is clickable only when its link has a link
 * type, and then it reports the link to onLinkClicked as SliceType.card_list. Every card but the
 * last gets a bottom margin.
 */
package com.solsara.oneworldradio.prismic.ui.slice

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.prismic.model.Link
import com.solsara.oneworldradio.prismic.model.Slice
import com.solsara.oneworldradio.prismic.model.SliceType
import com.solsara.oneworldradio.prismic.ui.SliceView
import com.solsara.oneworldradio.util.addForegroundRipple
import com.solsara.oneworldradio.util.setImage
import com.solsara.oneworldradio.util.setTextOrHide
import kotlinx.android.synthetic.main.slice_card_list.view.*

class CardListView(
    context: Context,
    private val onLinkClicked: (link: Link, type: SliceType) -> Unit
) : SliceView(context, R.layout.slice_card_list) {

    // Corner radius in pixels as a float, read once per view. It is shared by the image and icon
    // shapes so both halves of a card curve alike.
    private val radius = context.resources.getDimension(R.dimen.corner_radius)

    private val spacing by lazy {
        context.resources.getDimensionPixelSize(R.dimen.slice_spacing)
    }

    override fun bind(slice: Slice) {
        // Clearing first means calling bind again replaces the cards instead of appending a second
        // set.
        linearLayout.removeAllViews()

        slice.items.forEachIndexed { index, item ->
            val view = LayoutInflater.from(context).inflate(
                R.layout.slice_card_list_item, linearLayout, false
            )

            // Title
            view.findViewById<TextView>(R.id.titleView).setTextOrHide(item.titleText)

            // Subtitle
            view.findViewById<TextView>(R.id.subtitleView).setTextOrHide(item.subtitle)

            // Description
            view.findViewById<TextView>(R.id.descriptionView).setTextOrHide(item.description)

            // Image
            view.findViewById<ShapeableImageView>(R.id.imageView).apply {
                setImage(item.image)

                // Only the left corners are rounded here; the icon panel below supplies the right
                // ones.
                shapeAppearanceModel = ShapeAppearanceModel.Builder()
                    .setTopLeftCorner(CornerFamily.ROUNDED, radius)
                    .setBottomLeftCorner(CornerFamily.ROUNDED, radius)
                    .build()
            }

            // Badge
            view.findViewById<TextView>(R.id.badgeView).setTextOrHide(item.badge)

            // Icon
            view.findViewById<ShapeableImageView>(R.id.iconView).apply {
                visibility = if (item.icon != null) View.VISIBLE else View.GONE

                shapeAppearanceModel = ShapeAppearanceModel.Builder()
                    .setTopRightCorner(CornerFamily.ROUNDED, radius)
                    .setBottomRightCorner(CornerFamily.ROUNDED, radius)
                    .build()
            }
            view.findViewById<ImageView>(R.id.iconImageView).apply {
                // With no icon, resource 0 leaves the image empty, and the line below hides the
                // view.
                setImageResource(item.icon?.resource ?: 0)
                visibility = if (item.icon != null) View.VISIBLE else View.GONE
            }

            // Clicks
            view.findViewById<View>(R.id.clickView).apply {
                clipToOutline = true
                // Cards whose link is null or has no link type get no listener and no ripple
                // foreground. In the else branch item.link is known to be non-null, so it can be
                // passed straight on.
                if (item.link?.linkType == null) {
                    foreground = null
                    setOnClickListener(null)
                } else {
                    setOnClickListener {
                        onLinkClicked(item.link, SliceType.card_list)
                    }
                    addForegroundRipple()
                }
            }

            // Layout
            val layoutParams = LinearLayout.LayoutParams(view.layoutParams)
            // The last card gets no bottom margin. With 3 items, indices 0 and 1 get spacing and
            // index 2 gets 0.
            layoutParams.bottomMargin = if (index < slice.items.size-1) spacing else 0
            // The params are copied from those made when inflating against linearLayout, then
            // given the margin.
            view.layoutParams = layoutParams

            linearLayout.addView(view)
        }
    }
}
