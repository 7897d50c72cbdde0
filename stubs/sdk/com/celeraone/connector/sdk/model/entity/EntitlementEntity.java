// Stand-in for the CeleraOne connector SDK (com.celeraone.connector.sdk), not the vendor's code:
// written from this app's calls (CeleraOneSSOImpl) because no registry serves the SDK.
package com.celeraone.connector.sdk.model.entity;

/**
 * Entitlement request fields.
 */
public class EntitlementEntity {

    /**
     * Fields of an entitlement lookup; initValue() sets the value sent for a field.
     */
    public enum Retrieve {
        STORE_ID;

        private String mValue;

        public Retrieve initValue(String value) {
            mValue = value;
            return this;
        }
    }
}
