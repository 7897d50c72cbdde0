/*
 * Checked exception carrying a detail message and an HTTP status code that stays 0 until
 * setStatusCode is called.
 */
package com.telritec.mobile.utils.exception;

public class HttpRequestException extends Exception {

    /**
     * HTTP status code returned with the API
     */
    private int mStatusCode;

    public HttpRequestException(final String detailMessage) {
        super(detailMessage);
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(final int statusCode) {
        this.mStatusCode = statusCode;
    }

    @Override
    public String getMessage() {
        // A null detail message is reported as an empty string, so callers never get null here.
        return super.getMessage() != null ? super.getMessage() : "";
    }
}
