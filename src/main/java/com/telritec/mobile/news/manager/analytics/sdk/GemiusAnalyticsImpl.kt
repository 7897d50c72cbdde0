/*
 * Maps the generic events to Gemius page views: home and category pages report the Section's feed,
 * article pages report the Article's url, and every other event is ignored. Null input or input of
 * the wrong type is dropped by the safe casts, and GemiusHelper then skips an empty path.
 */
package com.telritec.mobile.news.manager.analytics.sdk

import android.content.Context
import com.telritec.mobile.news.entity.editorial.Article
import com.telritec.mobile.news.entity.editorial.Section
import com.telritec.mobile.news.helper.GemiusHelper
import com.telritec.mobile.news.manager.analytics.EPEvent
import com.telritec.mobile.news.manager.analytics.IAnalytics

/**
 * Implementation for Gemius analytics.
 */
class GemiusAnalyticsImpl : IAnalytics() {
    override fun trackPage(context: Context, event: EPEvent, input: Any?) {
        when (event) {
            EPEvent.PAGE_HOME -> {
                val section = input as? Section
                section?.let { GemiusHelper.trackPage(context, it.feed) }
            }
            EPEvent.PAGE_CATEGORY -> {
                val section = input as? Section
                section?.let { GemiusHelper.trackPage(context, it.feed) }
            }
            EPEvent.PAGE_ARTICLE -> {
                val article = input as? Article
                article?.let { GemiusHelper.trackPage(context, it.url) }
            }
            else -> {
                // nothing to do
            }
        }
    }
}
