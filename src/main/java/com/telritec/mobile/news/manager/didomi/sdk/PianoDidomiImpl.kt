/*
 * Configures Piano Analytics and sets its privacy mode from the user's consent each time make is
 * called. On the first call it builds the collect domain and site from AppConfigurator, registers
 * a PianoAnalyticsImpl with AnalyticsManager, and sets the inherited instantiated flag so later
 * calls skip this setup. Every call, including repeats after consent changes, then chooses opt-in
 * mode or exempt mode.
 */
package com.telritec.mobile.news.manager.didomi.sdk

import android.content.Context
import com.telritec.mobile.news.app.AppConfigurator
import com.telritec.mobile.news.manager.analytics.AnalyticsManager
import com.telritec.mobile.news.manager.analytics.sdk.PianoAnalyticsImpl
import com.telritec.mobile.news.manager.didomi.DidomiManager
import com.telritec.mobile.news.manager.didomi.IDidomi
import io.piano.analytics.Configuration
import io.piano.analytics.PianoAnalytics

class PianoDidomiImpl : IDidomi() {
    override val vendor: DidomiManager.Vendor
        get() = DidomiManager.Vendor.PIANO

    override val isRequired: Boolean
        get() = true

    override fun make(context: Context) {
        // The flag check keeps a second call from registering PianoAnalyticsImpl twice with
        // AnalyticsManager.
        if (!instantiated) {
            // Config
            PianoAnalytics.getInstance(context).setConfiguration(
                Configuration.Builder().withCollectDomain(AppConfigurator.getAnalyticsPianoTrackingCollectDomain(context))
                    .withSite(
                        AppConfigurator.getAnalyticsPianoTrackingId(
                            context
                        )
                    ).build()
            )
            // Registry
            AnalyticsManager.instance.add(PianoAnalyticsImpl())
            instantiated = true
        }
        // Without consent, only exempt properties and events are collected
        if (hasConsent()) {
            // With consent, opt-in mode is set and none of the exempt include or exclude lists
            // below are applied.
            PianoAnalytics.getInstance(context).privacySetMode("optin")
        } else {
            // Without consent, exempt mode is set, and the calls below say which properties and
            // events that mode may still send.
            PianoAnalytics.getInstance(context).privacySetMode("exempt")
            PianoAnalytics.getInstance(context).privacyIncludeProperties(
                arrayOf(
                    "site_level2",
                    "page",
                    "page_chapter1",
                    "page_chapter2",
                    "page_type",
                    "article_author",
                    "article_id",
                    "article_language",
                    "article_publication_date",
                    ""
                ), arrayOf("exempt")
            )
            // Strips user_email from hits in exempt mode, even when an event passes the include
            // list.
            PianoAnalytics.getInstance(context).privacyExcludeProperty("user_email", arrayOf("exempt"))
            // Patterns ending in .* cover a whole event family, for example every click event.
            PianoAnalytics.getInstance(context).privacyIncludeEvents(
                arrayOf(
                    "page.display",
                    "click.*",
                    "product.*",
                    "transaction.confirmation"
                ), arrayOf("exempt")
            )
        }
    }
}
