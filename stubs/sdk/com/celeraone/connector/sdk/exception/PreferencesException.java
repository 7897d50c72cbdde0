// Stand-in for the CeleraOne connector SDK (com.celeraone.connector.sdk), not the vendor's code:
// written from this app's calls (CeleraOneSSOImpl) because no registry serves the SDK.
package com.celeraone.connector.sdk.exception;

/**
 * Thrown by the Connector calls that need the connector's stored preferences.
 */
public class PreferencesException extends Exception {

    public PreferencesException(String message) {
        super(message);
    }
}
