/*
 * Fans each event out to every registered IAnalytics, in the order they were added. The shared
 * instance owns the list, so a tracker passed to add receives every later track call, and with no
 * trackers track does nothing.
 */
package com.telritec.mobile.news.manager.analytics

import android.content.Context
import java.util.ArrayList

/**
 * This class is a wrapper of any analytics.
 */
class AnalyticsManager {
    private val trackers = ArrayList<IAnalytics>()

    fun track(context: Context, event: EPEvent, input: Any? = null) {
        for (analytics in trackers) {
            analytics.trackPage(context, event, input)
        }
    }

    fun add(iAnalytics: IAnalytics) {
        trackers.add(iAnalytics)
    }

    companion object {
        val instance = AnalyticsManager()
    }
}
