package com.solsara.oneworldradio.widget

import android.content.Context
import androidx.glance.appwidget.updateAll

/**
 * Redraws every placed home-screen widget, e.g. after the on-demand data changed.
 */
class Widgets(private val context: Context) {
    suspend fun updateAll() = ClipsWidget().updateAll(context)
}
