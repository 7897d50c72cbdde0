/*
 * Pairs a numeric field id with its fixed value and lets validation attach an error message later;
 * a field counts as erroneous exactly when that message is non-null.
 */
package com.telritec.mobile.utils.model;

public class FormField {

    private final int mId;
    private final String mValue;
    private String mErrorMessage;

    public FormField(int id, String value) {
        this.mId = id;
        this.mValue = value;
        this.mErrorMessage = null;
    }

    public int getId() {
        return mId;
    }

    public String getValue() {
        return mValue;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.mErrorMessage = errorMessage;
    }

    public boolean hasError() {
        return (mErrorMessage != null);
    }
}
