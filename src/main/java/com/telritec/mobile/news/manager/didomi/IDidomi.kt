package com.telritec.mobile.news.manager.didomi

import android.content.Context

/**
 * A vendor implementation driven by the consent SDK through [DidomiManager]: make() sets the
 * vendor up, and is called again whenever the consent becomes known or changes.
 */
abstract class IDidomi {

    /**
     * Set by implementations once their one-time setup in make() is done.
     */
    @JvmField
    protected var instantiated: Boolean = false

    /**
     * The vendor whose consent drives this implementation.
     */
    abstract val vendor: DidomiManager.Vendor

    /**
     * true to make this implementation at start-up, before the consent is known.
     */
    abstract val isRequired: Boolean

    abstract fun make(context: Context)

    /**
     * Whether the user gave consent to [vendor]; false while the SDK is not ready.
     */
    fun hasConsent(): Boolean = DidomiManager.getInstance().hasConsent(vendor)
}
