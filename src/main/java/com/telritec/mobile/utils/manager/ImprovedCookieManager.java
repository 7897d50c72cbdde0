/*
 * Holds a java.net CookieManager that accepts every cookie and installs it as the process-wide
 * default CookieHandler on construction, so a later instance replaces the default.
 */
package com.telritec.mobile.utils.manager;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;

public class ImprovedCookieManager {

    private final CookieManager mCookieManager;

    public ImprovedCookieManager() {
        mCookieManager = new CookieManager();
        mCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(mCookieManager);
    }

    public void clear() {
        if (mCookieManager != null) {
            mCookieManager.getCookieStore().removeAll();
        }
    }

    /**
     * Print list of cookies.
     */
    public String list() {
        StringBuilder cookies = new StringBuilder();
        if (mCookieManager.getCookieStore().getCookies() != null) {
            for (HttpCookie cookie : mCookieManager.getCookieStore().getCookies()) {
                // Each cookie adds name=value, a newline and "; ", giving for example "a=1\n;
                // b=2\n; ".
                cookies.append(String.format("%s=%s\n; ", cookie.getName(), cookie.getValue()));
            }
        }
        return cookies.toString();
    }
}
