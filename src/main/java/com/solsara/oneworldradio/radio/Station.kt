/*
 * The three stations the app knows, in a fixed declaration order.
 */
package com.solsara.oneworldradio.radio

enum class Station {
  OneWorldRadio,
  SolsaraAnthems,
  DaybreakSessions;
}
