/*
 * Passes the launch intent's data and extras on to RadioActivity and finishes immediately.
 */
package com.solsara.oneworldradio

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock

class SplashActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = Intent(this, RadioActivity::class.java).apply {
            data = this@SplashActivity.intent.data
            // Falls back to an empty Bundle when the launch intent has no extras.
            putExtras(this@SplashActivity.intent.extras ?: Bundle())
        }
        startActivity(intent)
        finish()

        SystemClock.sleep(500L)

    }

}
