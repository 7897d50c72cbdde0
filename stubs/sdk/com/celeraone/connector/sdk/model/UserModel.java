// Stand-in for the CeleraOne connector SDK (com.celeraone.connector.sdk), not the vendor's code:
// written from this app's calls (CeleraOneSSOImpl) because no registry serves the SDK.
package com.celeraone.connector.sdk.model;

/**
 * The signed-in user's identifiers and tickets. This stand-in reaches no service, so no user is
 * ever signed in and every value is null.
 */
public class UserModel {

    public String getUserId() {
        return null;
    }

    public String getLoginTicket() {
        return null;
    }

    public String getServiceTicket() {
        return null;
    }

    public String getSessionServiceId() {
        return null;
    }
}
