/*
 * Connects the Gemius SDK to consent. On the first make() it initialises the Gemius helper and
 * registers a Gemius analytics implementation, guarded by the inherited instantiated flag. Every
 * make() then sets Gemius user tracking from the current consent.
 */
package com.telritec.mobile.news.manager.didomi.sdk;

import android.content.Context;

import com.telritec.mobile.news.helper.GemiusHelper;
import com.telritec.mobile.news.manager.analytics.AnalyticsManager;
import com.telritec.mobile.news.manager.analytics.sdk.GemiusAnalyticsImpl;
import com.telritec.mobile.news.manager.didomi.DidomiManager;
import com.telritec.mobile.news.manager.didomi.IDidomi;
import com.gemius.sdk.Config;

public class GemiusDidomiImpl extends IDidomi {

    public GemiusDidomiImpl() {
        super();
    }

    @Override
    public DidomiManager.Vendor getVendor() {
        return DidomiManager.Vendor.GEMIUS;
    }

    @Override
    public void make(Context context) {
        if (!instantiated) {
            GemiusHelper.init(context);
            AnalyticsManager.Companion.getInstance().add(new GemiusAnalyticsImpl());
            instantiated = true;
        }
        // This runs on every call, not only the first. When make() is reached from initialize()
        // before the SDK is ready, hasConsent() returns false and tracking stays off until a later
        // make().
        Config.setUserTrackingEnabled(DidomiManager.getInstance().hasConsent(DidomiManager.Vendor.GEMIUS));
    }

    @Override
    public boolean isRequired() {
        // Required, so DidomiManager makes this integration as soon as initialize() runs.
        return true;
    }
}
