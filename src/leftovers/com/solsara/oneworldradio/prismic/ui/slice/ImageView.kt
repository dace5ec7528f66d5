/*
 * Shows one image card built only from the first item of the slice. It sets the title,
 * description, badge and an optional white button strip below the image. When the item has button
 * text, that strip is shown and the image keeps only its top corners rounded, with a gradient
 * overlay. Without button text, an icon button may be shown instead, and the image also rounds its
 * bottom-left corner. The image's aspect ratio is set from its dimensions through a ConstraintSet.
 * Clicks report buttonLink as SliceType.image.
 */
package com.solsara.oneworldradio.prismic.ui.slice

import android.content.res.ColorStateList
import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.prismic.model.Link
import com.solsara.oneworldradio.prismic.model.Slice
import com.solsara.oneworldradio.prismic.model.SliceType
import com.solsara.oneworldradio.prismic.ui.SliceView
import com.solsara.oneworldradio.util.addForegroundRipple
import com.solsara.oneworldradio.util.setImage
import com.solsara.oneworldradio.util.setTextOrHide
import kotlinx.android.synthetic.main.slice_image.view.*

class ImageView(
    context: Context,
    private val onLinkClicked: (link: Link, type: SliceType) -> Unit
) : SliceView(context, R.layout.slice_image) {

    private val radius = context.resources.getDimension(R.dimen.corner_radius)

    override fun bind(slice: Slice) {
        // Any further items are ignored. An empty list returns early and leaves the views as the
        // last bind set them.
        val item = slice.items.getOrNull(0) ?: return


        // Title
        titleView.setTextOrHide(item.titleText)

        // Description
        descriptionView.setTextOrHide(item.description)

        // Button
        val hasText = item.buttonText?.isNotEmpty() == true
        textButton.apply {
            setTextOrHide(item.buttonText)
            // The button background is a white shape with rounded bottom corners, so the strip
            // closes off the card below the image.
            background = MaterialShapeDrawable(
                ShapeAppearanceModel.builder()
                    .setBottomLeftCorner(CornerFamily.ROUNDED, radius)
                    .setBottomRightCorner(CornerFamily.ROUNDED, radius)
                    .build()
            ).apply {
                fillColor = ColorStateList.valueOf(Color.WHITE)
            }
        }
        iconButton.apply {
            setImageResource(item.icon?.resource ?: 0)
            // The icon button and the text button exclude each other; the icon appears only when
            // there is no button text and an icon is set.
            visibility = if (!hasText && item.icon != null) View.VISIBLE else View.GONE
        }

        // Badge
        badgeView.apply {
            text = item.badge
            // Blank text counts as no badge, not only null.
            visibility = if (item.badge.isNullOrBlank()) View.GONE else View.VISIBLE
        }

        // Image
        item.image?.let { image ->
            ConstraintSet().apply {
                // The current constraints are cloned, only the image ratio is changed, and the
                // result is applied back. A missing image skips this step and keeps the previous
                // ratio and picture.
                clone(constraintLayout)
                // For example, 1200 by 800 gives "1200:800". Null dimensions fall back to "1:1",
                // and a single missing side falls back to 1.
                setDimensionRatio(R.id.imageView, "${image.dimensions?.width ?: 1}:${image.dimensions?.height ?: 1}")
                applyTo(constraintLayout)
            }
            imageView.setImage(image)
        }
        if (hasText) {
            imageView.apply {
                shapeAppearanceModel = ShapeAppearanceModel.Builder()
                    .setTopLeftCorner(CornerFamily.ROUNDED, radius)
                    .setTopRightCorner(CornerFamily.ROUNDED, radius)
                    .build()
            }
            gradientView.visibility = View.VISIBLE
        } else {
            imageView.apply {
                shapeAppearanceModel = ShapeAppearanceModel.Builder()
                    .setTopLeftCorner(CornerFamily.ROUNDED, radius)
                    .setTopRightCorner(CornerFamily.ROUNDED, radius)
                    .setBottomLeftCorner(CornerFamily.ROUNDED, radius)
                    .build()
            }
            gradientView.visibility = View.GONE
        }
        gradientView.apply {
            shapeAppearanceModel = ShapeAppearanceModel.Builder()
                .setBottomLeftCorner(CornerFamily.ROUNDED, radius)
                .setBottomRightCorner(CornerFamily.ROUNDED, radius)
                .build()
        }

        // Clicks
        clickView.apply {
            clipToOutline = true
            // The card click uses buttonLink, not link, and unlike the list and grid views it does
            // not check the link type.
            if (item.buttonLink == null) {
                foreground = null
                setOnClickListener(null)
            } else {
                setOnClickListener {
                    onLinkClicked(item.buttonLink, SliceType.image)
                }
                addForegroundRipple()
            }
        }
    }
}
