/*
 * Wraps the outcome of a finished request as a fixed status plus an untyped result object, which
 * callers read back through typed accessors. The typed getters cast the stored object; a failed
 * cast is reported through ExceptionHelper under this class's tag and replaced by a fallback
 * value.
 */
package com.telritec.mobile.utils.model;

import com.telritec.mobile.utils.helper.ExceptionHelper;

/**
 * An SSOResult holds the status and the resulting value of a finished request
 */

public class SSOResult {

    private static final String TAG = "SSOResult";

    public static enum Status {
        SUCCESS,
        NETWORK_ERROR,
        PARAMETERS_ERROR,
        UNKNOWN_ERROR
    }

    private final Status mStatus;
    private final Object mResult;

    public SSOResult(Status status) {
        mStatus = status;
        mResult = null;
    }

    public SSOResult(Status status, Object result) {
        mStatus = status;
        mResult = result;
    }

    public Status getStatus() {
        return mStatus;
    }

    public <K> K get() {
        try {
            return (K) mResult;
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e);
        }
        return null;
    }

    /**
     * A null result casts cleanly and comes back as null; only a non-Boolean object, say a String,
     * reaches the catch and yields false.
     */
    public Boolean getBooleanValue() {
        try {
            return (Boolean) mResult;
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e);
        }
        return false;
    }

    public String getStringValue() {
        try {
            return (String) mResult;
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e);
        }
        return null;
    }

    public Integer getIntegerValue() {
        try {
            return (Integer) mResult;
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e);
        }
        return 0;
    }
}
