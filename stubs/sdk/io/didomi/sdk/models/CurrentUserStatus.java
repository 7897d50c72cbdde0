// Stand-in for the Didomi consent SDK (io.didomi.sdk), not the vendor's code: written from this
// app's calls (DidomiManager) because no registry serves the SDK.
package io.didomi.sdk.models;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * The user's consent status. The stand-in's notice asks a single question that covers every
 * vendor, so each vendor id has the same status: enabled once the user agreed, disabled when
 * the user refused or has not chosen yet.
 */
public class CurrentUserStatus {

    private final boolean mEnabled;

    public CurrentUserStatus(boolean enabled) {
        mEnabled = enabled;
    }

    /**
     * @return the status per vendor id; get() answers for any vendor id (the map lists no entries,
     * as the stand-in has no vendor list of its own)
     */
    public Map<String, VendorStatus> getVendors() {
        return new AbstractMap<String, VendorStatus>() {
            @Override
            public VendorStatus get(Object key) {
                return key instanceof String ? new VendorStatus(mEnabled) : null;
            }

            @Override
            public boolean containsKey(Object key) {
                return key instanceof String;
            }

            @Override
            public Set<Entry<String, VendorStatus>> entrySet() {
                return Collections.emptySet();
            }
        };
    }

    /**
     * Consent status of one vendor.
     */
    public static class VendorStatus {

        private final boolean mEnabled;

        public VendorStatus(boolean enabled) {
            mEnabled = enabled;
        }

        /**
         * @return true when the user agreed to this vendor
         */
        public boolean getEnabled() {
            return mEnabled;
        }
    }
}
