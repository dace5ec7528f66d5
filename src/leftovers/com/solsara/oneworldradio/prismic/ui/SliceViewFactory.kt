/*
 * Chooses the SliceView subclass for each slice by its type and passes one shared click callback,
 * taking a Link and a SliceType, to every view that shows links. The returned view is empty until
 * the caller calls bind with the slice.
 */
package com.solsara.oneworldradio.prismic.ui

import android.content.Context
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.prismic.model.Link
import com.solsara.oneworldradio.prismic.model.Slice
import com.solsara.oneworldradio.prismic.model.SliceType
import com.solsara.oneworldradio.prismic.ui.slice.CardListView
import com.solsara.oneworldradio.prismic.ui.slice.GridView
import com.solsara.oneworldradio.prismic.ui.slice.ImageView
import com.solsara.oneworldradio.prismic.ui.slice.LinkListView
import com.solsara.oneworldradio.prismic.ui.slice.SliderView
import com.solsara.oneworldradio.prismic.ui.slice.SquareSliderView
import com.solsara.oneworldradio.prismic.ui.slice.StoriesView
import com.solsara.oneworldradio.prismic.ui.slice.TitleView
import com.solsara.oneworldradio.prismic.ui.slice.UnknownView

class SliceViewFactory(
    private val context: Context,
    internal val onLinkClicked: (Link, SliceType) -> Unit
) {
    /**
     * The when covers null and every SliceType, so a new enum constant without a branch will not
     * compile.
     */
    fun inflate(slice: Slice): SliceView = when (slice.type) {
        // A slice with no type gets UnknownView instead of causing an error.
        null -> UnknownView(context)
        // TitleView gets no callback, so title slices cannot report link clicks.
        SliceType.title -> TitleView(context)
        SliceType.slider -> SliderView(context, onLinkClicked)
        SliceType.stories -> StoriesView(context, onLinkClicked)
        SliceType.image -> ImageView(context, onLinkClicked)
        SliceType.square_slider -> SquareSliderView(context, onLinkClicked)
        SliceType.grid -> GridView(context, R.layout.slice_grid_item, onLinkClicked)
        SliceType.link_list -> LinkListView(context, onLinkClicked)
        SliceType.card_list -> CardListView(context, onLinkClicked)
        // Reuses GridView; rectangle_grid differs from grid only in the item layout resource.
        SliceType.rectangle_grid -> GridView(context, R.layout.slice_grid_rectangle_item, onLinkClicked)
    }
}
