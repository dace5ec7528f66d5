/*
 * Lays out slice items in a GridLayout with equal-width cells, inflating itemLayoutRes for each
 * entry on every bind. Each cell shows a title, an optional description and an image. A cell is
 * clickable when its link has a link type. The SliceType reported to onLinkClicked depends on
 * which item layout this view was built with. Margins split grid_spacing between neighbouring
 * columns and between rows, leaving the outer edges at zero.
 */
package com.solsara.oneworldradio.prismic.ui.slice

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.gridlayout.widget.GridLayout
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.prismic.model.Link
import com.solsara.oneworldradio.prismic.model.Slice
import com.solsara.oneworldradio.prismic.model.SliceType
import com.solsara.oneworldradio.prismic.ui.SliceView
import com.solsara.oneworldradio.util.addForegroundRipple
import com.solsara.oneworldradio.util.setImage
import com.solsara.oneworldradio.util.setTextOrHide
import kotlinx.android.synthetic.main.slice_grid.view.*

class GridView(
    context: Context,
    private val itemLayoutRes: Int,
    private val onLinkClicked: (link: Link, type: SliceType) -> Unit
) : SliceView(context, R.layout.slice_grid) {

    private val spacing by lazy {
        context.resources.getDimensionPixelSize(R.dimen.grid_spacing)
    }

    override fun bind(slice: Slice) {
        gridLayout.removeAllViews()

        slice.items.forEachIndexed { index, item ->
            val view = LayoutInflater.from(context)
                .inflate(itemLayoutRes, gridLayout, false)

            // Title
            view.findViewById<TextView>(R.id.titleView).setTextOrHide(item.titleText)

            // Description
            view.findViewById<TextView>(R.id.descriptionView)?.text = item.description

            // Image
            view.findViewById<ImageView>(R.id.imageView).apply {
                setImage(item.image)
            }

            // Clicks
            view.findViewById<View>(R.id.clickView).apply {
                clipToOutline = true
                if (item.link?.linkType == null) {
                    foreground = null
                    setOnClickListener(null)
                } else {
                    setOnClickListener {
                        // The layout resource alone decides the type: slice_grid_rectangle_item
                        // gives rectangle_grid, and any other layout gives grid.
                        val type = if (itemLayoutRes == R.layout.slice_grid_rectangle_item)
                            SliceType.rectangle_grid else SliceType.grid
                        onLinkClicked(item.link, type)
                    }
                    addForegroundRipple()
                }
            }

            // Layout
            val layoutParams = GridLayout.LayoutParams().apply {
                // Zero width combined with the 1f column weight makes the columns share the grid
                // width equally.
                width = 0
                columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
                rowSpec = GridLayout.spec(GridLayout.UNDEFINED, GridLayout.TOP, 1f)
                // Each inner edge gets half the spacing from both neighbours. With 3 columns,
                // index 3 (column 0) gets only marginEnd, index 4 gets both, and index 5 gets only
                // marginStart.
                if (index % gridLayout.columnCount > 0)
                    marginStart = spacing / 2
                if (index % gridLayout.columnCount < gridLayout.columnCount-1)
                    marginEnd = spacing / 2
                // Every row except the last one (including a partly filled last row) gets bottom spacing
                if (index / gridLayout.columnCount < (slice.items.size + gridLayout.columnCount - 1) / gridLayout.columnCount - 1)
                    // The row count is rounded up. With 5 items in 2 columns that gives 3 rows, so
                    // indices 0 to 3 get spacing and index 4 does not.
                    bottomMargin = spacing
            }

            view.layoutParams = layoutParams

            gridLayout.addView(view)
        }

        // Asks for a new layout pass after all cells have been replaced.
        gridLayout.requestLayout()
    }
}
