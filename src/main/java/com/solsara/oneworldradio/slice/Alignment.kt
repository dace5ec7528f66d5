/*
 * Two alignment choices, Center and Left, with no other data.
 */
package com.solsara.oneworldradio.slice

enum class Alignment {
    Center,
    Left
}
