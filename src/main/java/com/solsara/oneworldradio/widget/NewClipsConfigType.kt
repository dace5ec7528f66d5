/*
 * Defines the "new" variant of the clips widget configuration type.
 */
package com.solsara.oneworldradio.widget

data object NewClipsConfigType : ClipsWidgetConfigType("new")
