/*
 * Hides the soft keyboard attached to this view's window, if one is showing.
 */
package com.solsara.oneworldradio.util

import android.view.View
import android.view.inputmethod.InputMethodManager

fun View.hideKeyboard() {
    val inputMethodManager = context.getSystemService(InputMethodManager::class.java)
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}
