/*
 * Enumerates the slice themes, each tied to the drawable resource drawn as that slice's
 * background; the DrawableRes annotation on the constructor parameter lets lint flag any
 * non-drawable resource id passed to an entry.
 */
package com.solsara.oneworldradio.slice

import androidx.annotation.DrawableRes
import com.solsara.oneworldradio.R

enum class SliceTheme(
    @param:DrawableRes val backgroundRes: Int,
) {
    @Suppress("SpellCheckingInspection")
    Belgium(R.drawable.background_slice_belgium),
    Winter(R.drawable.background_slice_winter),
    Brasil(R.drawable.background_slice_brasil),
    Store(R.drawable.background_slice_store),
    Academy(R.drawable.background_slice_academy),
    OneWorldRadio(R.drawable.background_slice_owr),
    Yellow(R.drawable.background_slice_yellow),
    Blue(R.drawable.background_slice_blue),
    Green(R.drawable.background_slice_green),
    Purple(R.drawable.background_slice_purple),
    Red(R.drawable.background_slice_red),
}
