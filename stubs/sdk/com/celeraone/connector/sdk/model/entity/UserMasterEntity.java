// Stand-in for the CeleraOne connector SDK (com.celeraone.connector.sdk), not the vendor's code:
// written from this app's calls (CeleraOneSSOImpl) because no registry serves the SDK.
package com.celeraone.connector.sdk.model.entity;

/**
 * User master data fields.
 */
public class UserMasterEntity {

    /**
     * Master data fields; initValue() sets the value sent for a field.
     */
    public enum Data {
        FIRST_NAME, LAST_NAME, GENDER;

        private String mValue;

        public Data initValue(String value) {
            mValue = value;
            return this;
        }
    }
}
