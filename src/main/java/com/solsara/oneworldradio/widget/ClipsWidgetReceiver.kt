/*
 * Connects Android app widget broadcasts to one ClipsWidget instance held by this receiver.
 */
package com.solsara.oneworldradio.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class ClipsWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = ClipsWidget()
}
