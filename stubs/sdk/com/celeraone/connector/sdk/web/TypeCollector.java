// Stand-in for the CeleraOne connector SDK (com.celeraone.connector.sdk), not the vendor's code:
// written from this app's calls (CeleraOneSSOImpl) because no registry serves the SDK.
package com.celeraone.connector.sdk.web;

/**
 * The outcome of one Connector request: success, HTTP status (0 when no server answered), the
 * raw response and the response parsed into its entity.
 *
 * @param <T> the entity type
 */
public class TypeCollector<T> {

    private final boolean mSuccess;
    private final int mStatusCode;
    private final String mResponseString;
    private final T mType;

    public TypeCollector(boolean success, int statusCode, String responseString, T type) {
        mSuccess = success;
        mStatusCode = statusCode;
        mResponseString = responseString;
        mType = type;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getResponseString() {
        return mResponseString;
    }

    public T getType() {
        return mType;
    }
}
