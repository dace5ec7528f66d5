package com.solsara.oneworldradio.mediacenter

/**
 * A tab of a BottomNavigation: its label string and icon drawable.
 */
abstract class BottomNavigationItem(open val labelRes: Int, open val iconRes: Int)
