/*
 * A ScrollView that stops intercepting a drag whenever it has moved further sideways than up or
 * down, leaving that gesture to its children. The down position is recorded, and each later move
 * is measured from it.
 */
package com.solsara.oneworldradio.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

class RigidScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    private var initialX: Float = 0.toFloat()
    private var initialY: Float = 0.toFloat()

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                initialX = ev.x
                initialY = ev.y
                super.onInterceptTouchEvent(ev)
            }

            MotionEvent.ACTION_MOVE -> {
                // Measured from the down point, not the previous event. Example: 40 px right and
                // 10 px down gives 40 > 10, so the child keeps the touch.
                val xDiff = Math.abs(initialX - ev.x)
                val yDiff = Math.abs(initialY - ev.y)
                // Leave mostly horizontal moves to the children instead of scrolling
                if (xDiff > yDiff) {
                    false
                } else {
                    super.onInterceptTouchEvent(ev)
                }
            }

            else -> super.onInterceptTouchEvent(ev)
        }
    }
}
