// Stand-in for the AT Internet ATTag SDK (com.atinternet.tag), not the vendor's code: written
// from this app's calls (XitiHelper) because no registry serves the SDK.
package com.atinternet.tag;

import android.content.Context;

/**
 * The tagger of a site. This stand-in records and sends nothing: no caller of XitiHelper exists
 * in the app.
 */
public class ATTag {

    /**
     * How the device is identified in the hits.
     */
    public enum IdentifierType {
        ANDROID_ID
    }

    private ATTag() {
    }

    /**
     * @param context        the Context
     * @param siteId         the site id
     * @param domain         the collect domain
     * @param identifierType how the device is identified
     * @return the tagger
     */
    public static ATTag init(Context context, String siteId, String domain, IdentifierType identifierType) {
        return new ATTag();
    }
}
