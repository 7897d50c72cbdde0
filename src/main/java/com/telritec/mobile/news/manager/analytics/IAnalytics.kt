package com.telritec.mobile.news.manager.analytics

import android.content.Context

/**
 * Base class to manage any analytics.
 */
abstract class IAnalytics {

    /**
     * input depends on the event and may be null. Implementations cast it and skip values of the
     * wrong type.
     */
    abstract fun trackPage(context: Context, event: EPEvent, input: Any?)
}
