/*
 * Lists the seven days of the week in lowercase, starting with monday.
 */
package com.solsara.oneworldradio.schedule.model

enum class Day {

    monday,
    tuesday,
    wednesday,
    thursday,
    friday,
    saturday,
    sunday

}
