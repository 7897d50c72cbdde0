/*
 * Google integration with no setup of its own; make() only sets the inherited instantiated flag.
 */
package com.telritec.mobile.news.manager.didomi.sdk;

import android.content.Context;

import com.telritec.mobile.news.manager.didomi.DidomiManager;
import com.telritec.mobile.news.manager.didomi.IDidomi;

public class GoogleDidomiImpl extends IDidomi {

    public GoogleDidomiImpl() {
        super();
    }

    @Override
    public DidomiManager.Vendor getVendor() {
        return DidomiManager.Vendor.GOOGLE;
    }

    @Override
    public void make(Context context) {
        if (!instantiated) {
            instantiated = true;
        }
    }

    @Override
    public boolean isRequired() {
        // Not required, so make() runs only through DidomiManager's makeAll().
        return false;
    }
}
