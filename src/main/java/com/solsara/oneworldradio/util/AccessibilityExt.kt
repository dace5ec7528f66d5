package com.solsara.oneworldradio.util

import android.content.Context
import android.view.accessibility.AccessibilityManager

/**
 * True while a screen reader such as TalkBack explores the screen by touch.
 */
val Context.isTalkBackEnabled: Boolean
    get() = getSystemService(AccessibilityManager::class.java)?.let { it.isEnabled && it.isTouchExplorationEnabled } == true
