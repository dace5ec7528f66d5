/*
 * Turns gesture-detector callbacks into swipe-up, swipe-down and tap calls on an optional
 * listener, counting a vertical fling only when its travel falls within a fixed range.
 */
package com.solsara.oneworldradio.view

import android.view.GestureDetector
import android.view.MotionEvent

class SwipeGestureRecognizer : GestureDetector.SimpleOnGestureListener() {
    var listener: Listener? = null

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // A missing start event leaves the fling unhandled. A positive yDiff means the finger
        // moved up, since screen y grows downward.
        val yDiff = (e1 ?: return false).y - e2.y
        val distanceY = Math.abs(yDiff).toDouble()

        // Example: y 900 to 600 gives 300, a swipe up. Travel of 50 or 1200 fires nothing, yet is
        // still reported as consumed.
        if (distanceY in MIN_SWIPE_DISTANCE_Y..MAX_SWIPE_DISTANCE_Y) {
            if (yDiff > 0) {
                listener?.onSwipeUp()
            } else {
                listener?.onSwipeDown()
            }
        }

        return true
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        listener?.onSingleClick()
        return super.onSingleTapUp(e)
    }

    interface Listener {
        fun onSwipeUp() {}

        fun onSwipeDown() {}

        fun onSingleClick() {}
    }

    companion object {
        private val MIN_SWIPE_DISTANCE_Y = 100.0
        private val MAX_SWIPE_DISTANCE_Y = 1000.0
    }
}
