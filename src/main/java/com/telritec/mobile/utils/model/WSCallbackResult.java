/*
 * Holds a webservice outcome as a status plus either a success value or a list of form field
 * errors, depending on which constructor built it; the other stays null. Typed getters cast the
 * success value and, when the cast fails, report through ExceptionHelper and return a fallback.
 */
package com.telritec.mobile.utils.model;

import com.telritec.mobile.utils.helper.ExceptionHelper;

import java.util.List;

/**
 * A WSCallbackResult is a descriptor holding the webservice request result
 */
public class WSCallbackResult {

    public enum Status {
        SUCCESS,
        WEBSERVICE_ERROR,
        FORM_FIELD,
        PARAMETER_ERROR,
        NETWORK_ERROR,
        UNKNOWN_ERROR
    }

    private static final String TAG = "WSCallbackResult";
    private final Status mStatus;
    private Object mSuccessValue;
    private List<FormField> mFormFields;

    public WSCallbackResult(Status status) {
        this.mStatus = status;
        this.mSuccessValue = null;
    }

    /**
     * Nothing ties the status to the list; any status can be paired with form fields.
     */
    public WSCallbackResult(Status status, List<FormField> formFields) {
        this.mStatus = status;
        this.mFormFields = formFields;
    }

    public WSCallbackResult(Status status, Object successValue) {
        this.mStatus = status;
        this.mSuccessValue = successValue;
    }

    public Status getStatus() {
        return mStatus;
    }

    public List<FormField> getFormFields() {
        return mFormFields;
    }

    public Boolean getBooleanValue() {
        try {
            return (Boolean) mSuccessValue;
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e);
        }
        return false;
    }

    public String getStringValue() {
        try {
            return (String) mSuccessValue;
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e);
        }
        return null;
    }

    /**
     * A stored non-Integer such as a String yields 0 after reporting; a null value is returned as
     * null, not 0.
     */
    public Integer getIntegerValue() {
        try {
            return (Integer) mSuccessValue;
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e);
        }
        return 0;
    }
}
