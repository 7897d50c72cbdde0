package com.telritec.mobile.utils.helper;

import android.content.Context;

import com.atinternet.tag.ATParams;
import com.atinternet.tag.ATTag;

/**
 * Helper class that handle Xiti statistics.
 */
public class XitiHelper {

    /**
     * Stays null until init runs, and sendPage does nothing until then.
     */
    private static ATTag sATTag;

    /**
     * Init the ATTag
     *
     * @param context the Context
     * @param siteID  the Site ID
     * @param domain  the domain
     */
    public static void init(Context context, String siteID, String domain) {
        // Calling init again replaces the earlier tag.
        sATTag = ATTag.init(context, siteID, domain, ATTag.IdentifierType.ANDROID_ID);
    }

    /**
     * Send a page to ATInternet
     *
     * @param context  the Context
     * @param pageName the PageName
     */
    public static void sendPage(final Context context, String pageName) {
        if (sATTag != null) {
            final ATParams params = new ATParams();
            // Level 2 is "200" on tablets and "100" otherwise, following the screen-size
            // resources.
            if (AppHelper.isTablet(context)) {
                params.setLevel2("200");
            } else {
                params.setLevel2("100");
            }
            params.setPage(pageName);
            params.xt_sendTag();
        }
    }
}
