/*
 * Base view for one slice: the constructor inflates the given layout into itself, and subclasses
 * fill it in bind.
 */
package com.solsara.oneworldradio.prismic.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.solsara.oneworldradio.prismic.model.Slice

abstract class SliceView @JvmOverloads constructor(
    context: Context,
    layout: Int,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Attaching to this FrameLayout means child views already exist when subclass initialisers
        // run.
        LayoutInflater.from(context).inflate(layout, this, true)
    }

    abstract fun bind(slice: Slice)
}
