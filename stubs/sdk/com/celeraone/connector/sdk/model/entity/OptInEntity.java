// Stand-in for the CeleraOne connector SDK (com.celeraone.connector.sdk), not the vendor's code:
// written from this app's calls (CeleraOneSSOImpl) because no registry serves the SDK.
package com.celeraone.connector.sdk.model.entity;

/**
 * Opt-in request fields.
 */
public class OptInEntity {

    /**
     * Fields of an opt-in change; initValue() sets the value sent for a field.
     */
    public enum Modify {
        OPT_IN_ID, SERVICE_ID, VALID_FROM;

        private String mValue;

        public Modify initValue(String value) {
            mValue = value;
            return this;
        }
    }
}
