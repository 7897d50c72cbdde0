// Stand-in for the CeleraOne connector SDK (com.celeraone.connector.sdk), not the vendor's code:
// written from this app's calls (CeleraOneSSOImpl) because no registry serves the SDK.
package com.celeraone.connector.sdk.model.entity;

/**
 * Session management request fields.
 */
public class ManagerEntity {

    /**
     * The state a global session can be moved to.
     */
    public enum SessionState {
        TERMINATE
    }
}
