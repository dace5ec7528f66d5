/*
 * Holds the decoded list of on-demand entries, which defaults to empty.
 */
package com.solsara.oneworldradio.prismic.model

data class OnDemandResult(val results: List<OnDemandItem> = emptyList())
