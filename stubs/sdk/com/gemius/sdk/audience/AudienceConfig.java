// Stand-in for the Gemius SDK (com.gemius.sdk), not the vendor's code: written from this app's
// calls (GemiusHelper) because no registry serves the SDK.
package com.gemius.sdk.audience;

/**
 * Settings of the audience hits: where they go and which script they count for.
 */
public class AudienceConfig {

    private static final AudienceConfig sSingleton = new AudienceConfig();

    private volatile String mHitCollectorHost;
    private volatile String mScriptIdentifier;

    public static AudienceConfig getSingleton() {
        return sSingleton;
    }

    /**
     * @return the hit collector host, e.g. "https://hit.example.com"
     */
    public String getHitCollectorHost() {
        return mHitCollectorHost;
    }

    public void setHitCollectorHost(String hitCollectorHost) {
        mHitCollectorHost = hitCollectorHost;
    }

    public String getScriptIdentifier() {
        return mScriptIdentifier;
    }

    public void setScriptIdentifier(String scriptIdentifier) {
        mScriptIdentifier = scriptIdentifier;
    }
}
