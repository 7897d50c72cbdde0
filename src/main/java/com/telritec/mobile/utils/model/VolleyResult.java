/*
 * Carries the outcome of one webservice request (status, request id, success or error value, form
 * field errors, extras and HTTP code), and its static send helpers turn a VolleyParams into such a
 * result and hand it to the next queued callback. sendCallback copies the request's extras and
 * callback queue into the result, polls one IVolleyCallback from the request, maps this class's
 * status onto SSOResult.Status and passes an SSOResult wrapping the success value. Each send call
 * removes at most one callback from the queue, so repeated sends reach successive callbacks in
 * order.
 */
package com.telritec.mobile.utils.model;

import android.content.Context;
import android.os.Bundle;

import com.telritec.mobile.utils.helper.ExceptionHelper;
import com.telritec.mobile.utils.interfaces.IVolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;

/**
 * A volleyResult is a descriptor holding the webservice request result
 */
public class VolleyResult {

    public enum Status {
        SUCCESS,
        WEBSERVICE_ERROR,
        FORM_FIELD,
        PARAMETER_ERROR,
        NETWORK_ERROR,
        UNKNOWN_ERROR
    }

    private static final String TAG = "VolleyResult";
    private int requestId;
    private final Status status;
    private Object successValue = null;
    private Object errorValue = null;
    private List<FormField> formFields;
    private Bundle extras;
    private Context context;
    /**
     * Stays 0 unless set through the int constructor or the setter.
     */
    private int HTTPRequestCode;

    /**
     * Null until sendCallback copies the request's queue in; it is the same queue object, so
     * callbacks polled through either side disappear from both.
     */
    private Queue<Object> callbacks;

    public VolleyResult(Context context, int requestId, Status status) {
        this.context = context;
        this.requestId = requestId;
        this.status = status;
    }

    /**
     * Either value may be null; the send helpers pass null for the error on success.
     */
    public VolleyResult(Context context, int requestId, Status status, Object successValue, Object errorValue) {
        this(context, requestId, status);
        this.successValue = successValue;
        this.errorValue = errorValue;
    }

    public VolleyResult(Context context, int requestId, Status status, int HTTPRequestCode) {
        this(context, requestId, status);
        this.HTTPRequestCode = HTTPRequestCode;
    }

    public VolleyResult(Context context, int requestId, Status status, List<FormField> formFields) {
        this(context, requestId, status);
        this.formFields = formFields;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Queue<Object> getCallbacks() {
        return callbacks;
    }

    public void setCallbacks(Queue<Object> callbacks) {
        this.callbacks = callbacks;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public Status getStatus() {
        return status;
    }

    public List<FormField> getFormFields() {
        return formFields;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public int getHTTPRequestCode() {
        return HTTPRequestCode;
    }

    public void setHTTPRequestCode(int HTTPRequestCode) {
        this.HTTPRequestCode = HTTPRequestCode;
    }

    public <K> K get() {
        try {
            return (K) successValue;
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e);
        }
        return null;
    }

    /**
     * getList and getMap only change the static type of successValue; a null value comes back as
     * null.
     */
    public <K> ArrayList<K> getList() {
        try {
            return (ArrayList<K>) successValue;
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e);
        }
        return null;
    }

    public <K, V> HashMap<K, V> getMap() {
        try {
            return (HashMap<K, V>) successValue;
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e);
        }
        return null;
    }

    public <K> K getError() {
        try {
            return (K) errorValue;
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e);
        }
        return null;
    }

    public static void sendSuccess(VolleyParams request, Object result) {
        VolleyResult volleyResult = new VolleyResult(request.getContext(), request.getRequestId(), Status.SUCCESS, result, null);
        sendCallback(request, volleyResult);
    }

    public static void sendNetworkError(VolleyParams request) {
        // Network and unknown errors store Boolean false as the success value, so the SSOResult
        // built in sendCallback carries false rather than null.
        VolleyResult volleyResult = new VolleyResult(request.getContext(), request.getRequestId(), Status.NETWORK_ERROR, false, null);
        sendCallback(request, volleyResult);
    }

    public static void sendUnknownError(VolleyParams request, Object errorMessage) {
        // errorMessage lands in errorValue, which sendCallback does not forward; the callback sees
        // only status UNKNOWN_ERROR and result false.
        VolleyResult volleyResult = new VolleyResult(request.getContext(), request.getRequestId(), Status.UNKNOWN_ERROR, false, errorMessage);
        sendCallback(request, volleyResult);
    }

    /**
     * With no callback left in the queue, the result is built but never delivered.
     */
    private static void sendCallback(VolleyParams request, VolleyResult volleyResult) {
        volleyResult.setExtras(request.getExtras());
        volleyResult.setCallbacks(request.getCallbacks());
        IVolleyCallback callback = (IVolleyCallback) request.getNextCallback();
        if (callback != null) {
            SSOResult.Status status;
            // WEBSERVICE_ERROR and the unlisted FORM_FIELD and UNKNOWN_ERROR all become SSOResult
            // UNKNOWN_ERROR; PARAMETER_ERROR becomes PARAMETERS_ERROR.
            switch (volleyResult.getStatus()) {
                case SUCCESS:
                    status = SSOResult.Status.SUCCESS;
                    break;
                case NETWORK_ERROR:
                    status = SSOResult.Status.NETWORK_ERROR;
                    break;
                case WEBSERVICE_ERROR:
                    status = SSOResult.Status.UNKNOWN_ERROR;
                    break;
                case PARAMETER_ERROR:
                    status = SSOResult.Status.PARAMETERS_ERROR;
                    break;
                default:
                    status = SSOResult.Status.UNKNOWN_ERROR;
                    break;
            }
            // Only the success value is forwarded; errorValue, formFields, extras and the HTTP
            // code are not part of the SSOResult.
            callback.onFinished(new SSOResult(status, volleyResult.get()));
        }
    }
}
