/*
 * Clears WebView state: the cache through a temporary WebView built on the activity's UI thread,
 * and every cookie through the shared CookieManager.
 */
package com.telritec.mobile.utils.util;

import android.app.Activity;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

public class WebViewUtils {

    private static final String TAG = "WebViewUtils";

    public static void clearCache(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // WebView must be created on the UI thread; this one exists only to clear the
                // shared cache, disk files included.
                WebView webView = new WebView(activity);
                webView.clearCache(true);
            }
        });
    }

    public static void removeCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

}
