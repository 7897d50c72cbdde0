// Stand-in for the Piano Analytics SDK (io.piano.analytics), not the vendor's code: written from
// this app's calls (PianoDidomiImpl) because no registry serves the SDK.
package io.piano.analytics;

/**
 * Where the hits go: the collect domain and the site id.
 */
public class Configuration {

    private final String mCollectDomain;
    private final int mSite;

    private Configuration(String collectDomain, int site) {
        mCollectDomain = collectDomain;
        mSite = site;
    }

    /**
     * @return the collect domain, e.g. "logs.example.com" or "http://127.0.0.1:8080"
     */
    public String getCollectDomain() {
        return mCollectDomain;
    }

    public int getSite() {
        return mSite;
    }

    public static class Builder {

        private String mCollectDomain;
        private int mSite;

        public Builder withCollectDomain(String collectDomain) {
            mCollectDomain = collectDomain;
            return this;
        }

        public Builder withSite(int site) {
            mSite = site;
            return this;
        }

        public Configuration build() {
            return new Configuration(mCollectDomain, mSite);
        }
    }
}
