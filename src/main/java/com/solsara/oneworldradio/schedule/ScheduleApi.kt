/*
 * Retrofit interface that fetches schedule JSON by file path; the leading slash resolves each path
 * against the base URL's host root.
 */
package com.solsara.oneworldradio.schedule

import com.solsara.oneworldradio.schedule.model.Day
import com.solsara.oneworldradio.schedule.model.LiveScheduleItem
import com.solsara.oneworldradio.schedule.model.RadioScheduleItem

import java.time.LocalDate

import retrofit2.http.GET
import retrofit2.http.Path

interface ScheduleApi {

    /**
     * Both methods share one path pattern; only the declared return type differs, which decides
     * how the converter parses the JSON.
     */
    @GET("/{schedulePath}")
    suspend fun getRadioSchedule(@Path("schedulePath") schedulePath: String): Map<Day, List<RadioScheduleItem>>

    @GET("/{schedulePath}")
    suspend fun getLiveSchedule(@Path("schedulePath") schedulePath: String): Map<LocalDate, List<LiveScheduleItem>>

    companion object {
        const val PATH_OWR = "owr-schedule.json"
        const val PATH_ANTHEMS = "anthems-schedule.json"
        const val PATH_DAYBREAK = "daybreak-schedule.json"
    }
}
