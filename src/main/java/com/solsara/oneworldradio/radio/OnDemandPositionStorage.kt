/*
 * Gives read-all and clear access to the private preferences file "ondemand_position", opened
 * lazily on first use; clear writes asynchronously.
 */
package com.solsara.oneworldradio.radio

import android.content.Context

class OnDemandPositionStorage(context: Context) {

  private val sharedPrefs by lazy { context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE) }

  fun getAll(): Map<String, *> {
    return sharedPrefs.all
  }

  fun clear() {
    sharedPrefs.edit().clear().apply()
  }

  companion object {
    private const val SHARED_PREFS_NAME = "ondemand_position"
  }
}
