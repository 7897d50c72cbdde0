// Stand-in for the CeleraOne connector SDK (com.celeraone.connector.sdk), not the vendor's code:
// written from this app's calls (CeleraOneSSOImpl) because no registry serves the SDK.
package com.celeraone.connector.sdk.web;

/**
 * Network answers of the Connector.
 */
public class Network {

    /**
     * Receives the answer of one Connector request, on the main thread.
     *
     * @param <T> the answer type
     */
    public interface Protocol<T> {
        void responseNetwork(T response);
    }
}
