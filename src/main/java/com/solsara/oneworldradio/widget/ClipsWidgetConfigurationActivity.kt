/*
 * Runs the configuration screen the launcher opens when a clips widget is added, and reports the
 * result back to the host with the widget ID attached.
 */
package com.solsara.oneworldradio.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.solsara.oneworldradio.analytics.Analytics

class ClipsWidgetConfigurationActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to INVALID_APPWIDGET_ID instead of null, so the result intent
        // always carries an Int.
        val appWidgetId = intent?.extras?.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID,
        ) ?: AppWidgetManager.INVALID_APPWIDGET_ID
        val resultValue = Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // Setting a cancelled result first means leaving by back press tells the host the widget
        // was not configured; only onFinish switches it to RESULT_OK.
        setResult(RESULT_CANCELED, resultValue)
        setContent {
            ClipsWidgetConfigurationScreen(
                appWidgetId = appWidgetId,
                onFinish = {
                    Analytics.log("widget_configured")
                    setResult(RESULT_OK, resultValue)
                    finish()
                },
            )
        }
    }
}
