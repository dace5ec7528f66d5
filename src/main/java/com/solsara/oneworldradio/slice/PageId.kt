/*
 * Maps each page to the string document id stored with it.
 */
package com.solsara.oneworldradio.slice

enum class PageId(val docId: String) {
    News("app-news"),
    ListenLive("app-listen-live"),
    ListenOnDemand("app-listen-ondemand"),
    Universe("app-universe"),
    Events("app-events"),
}
