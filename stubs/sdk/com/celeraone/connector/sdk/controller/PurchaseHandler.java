// Stand-in for the CeleraOne connector SDK (com.celeraone.connector.sdk), not the vendor's code:
// written from this app's calls (CeleraOneSSOImpl) because no registry serves the SDK.
package com.celeraone.connector.sdk.controller;

/**
 * Told how an in-app purchase started with Connector.makePurchase() ended.
 */
public interface PurchaseHandler {

    void onPurchaseSuccess();

    /**
     * @param error the error code
     * @param msg   the cause
     */
    void onPurchaseFailure(int error, String msg);
}
