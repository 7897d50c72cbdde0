/*
 * Configures the Gemius audience SDK with the app name, app version, collector host and script
 * identifier, then sends full page-view events tagged with language, a fixed key, a subscription
 * value and a section path. init writes the shared AudienceConfig singleton that trackPage's
 * events are created after. Each method catches one error type and reports it through
 * ExceptionHelper instead of throwing.
 */
package com.telritec.mobile.news.helper

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import com.telritec.mobile.news.R
import com.telritec.mobile.utils.helper.AppHelper
import com.gemius.sdk.Config
import com.gemius.sdk.audience.AudienceConfig
import com.gemius.sdk.audience.AudienceEvent
import com.gemius.sdk.audience.BaseEvent

/**
 * Helper for Gemius analytics.
 */
object GemiusHelper {

    private val TAG = "GemiusHelper"
    private val SERVER = "https://gabe.hit.gemius.pl"
    private val KEY = "mobile"

    /**
     * Initializes the Gemius SDK.
     *
     * @param context The Context to access the system.
     */
    @JvmStatic
    fun init(context: Context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not found; in that
            // case the logging, host and identifier lines below are skipped too, so the config is
            // left partly unset.
            Config.setAppInfo(context.getString(R.string.app_name), context.packageManager.getPackageInfo(context.packageName, 0).versionName)
            Config.setLoggingEnabled(false)
            AudienceConfig.getSingleton().hitCollectorHost = SERVER
            AudienceConfig.getSingleton().scriptIdentifier = context.getString(R.string.conf_analytics_gemius_identifier)
        } catch (e: PackageManager.NameNotFoundException) {
            ExceptionHelper.handleException(TAG, e, true)
        }
    }

    fun trackPage(context: Context, path: String?) {
        try {
            // A null or empty path sends nothing.
            if (!TextUtils.isEmpty(path)) {
                val event = AudienceEvent(context)
                event.eventType = BaseEvent.EventType.FULL_PAGEVIEW
                event.addExtraParameter("lan", AppHelper.getLang(context))
                event.addExtraParameter("key", KEY)
                event.addExtraParameter("subs", context.getString(R.string.conf_analytics_gemius_subs))
                event.addExtraParameter("section", path)
                event.sendEvent()
            }
        } catch (exception: NoClassDefFoundError) {
            ExceptionHelper.handleException(TAG, exception, true)
        }
    }
}
