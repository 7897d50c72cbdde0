// Stand-in for the CeleraOne connector SDK (com.celeraone.connector.sdk), not the vendor's code:
// written from this app's calls (CeleraOneSSOImpl) because no registry serves the SDK.
package com.celeraone.connector.sdk.model.entity;

/**
 * Answer to a tracked page view: the access status of the page, e.g. "open".
 */
public class TrackEntity {

    private final String mStatus;

    public TrackEntity(String status) {
        mStatus = status;
    }

    public String getStatus() {
        return mStatus;
    }

    /**
     * Fields of a tracked event; initValue() sets the value sent for a field.
     */
    public enum Event {
        ACTION, DOC_TYPE, CMS_ID, ORIGIN, SERVICE_ID, URL, REFERRER, CHANNEL, CONTENT_ID, ENTITLEMENT, SESSION_ID,
        ENTITLEMENT_ID;

        private String mValue;

        public Event initValue(String value) {
            mValue = value;
            return this;
        }
    }
}
