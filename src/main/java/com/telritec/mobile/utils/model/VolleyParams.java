/*
 * Collects what one webservice request through Volley needs: context, HTTP method, request id,
 * URL, headers, form parameters or a JSON body, plus success listeners for JSON, String or byte
 * responses, an error listener, parsers and extras. Callbacks sit in a FIFO queue;
 * VolleyResult.sendCallback polls the head of this queue to deliver a result and copies the queue
 * reference into that result. Context, HTTP method and request id are fixed at construction;
 * everything else can be set or replaced afterwards.
 */
package com.telritec.mobile.utils.model;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Response;
import com.telritec.mobile.utils.interfaces.IVolleyCallback;
import com.telritec.mobile.utils.manager.IParser;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.json.JSONObject;

/**
 * A VolleyParams is a descriptor holding the webservice request parameters
 * It also embed the success/error listeners to prepare the volleyResult which is used to call the callbacks.
 */
public class VolleyParams {

    private Map<String, String> headers;
    private Map<String, String> parameters;
    private JSONObject jsonRequest;
    private Response.Listener<JSONObject> successJsonListener;
    private Response.Listener<String> successStringListener;
    private Response.Listener<byte[]> successByteListener;
    private Response.ErrorListener errorListener;
    private IParser parser;
    private IParser errorParser;
    private Bundle extras;
    /**
     * Stored as given and exposed through fromCache(); nothing in this class acts on it.
     */
    private boolean fromCache;

    /**
     * Ordered callbacks, consumed head-first by getNextCallback; typed as Object, so VolleyResult
     * casts each polled entry to IVolleyCallback.
     */
    private Queue<Object> callbacks;

    private final Context context;
    private final int httpMethod;
    private final int requestId;
    private String url;

    /**
     * Starts with empty headers, parameters and callback queue, so their getters return non-null
     * maps and queue unless a setter later passes null.
     */
    public VolleyParams(Context context, int httpMethod, int requestId, String url) {
        headers = new HashMap<>();
        parameters = new HashMap<>();
        callbacks = new LinkedList<>();
        this.context = context;
        this.httpMethod = httpMethod;
        this.requestId = requestId;
        this.url = url;
    }

    /**
     * A null callback is skipped, leaving the queue empty so a later sendCallback finds nothing to
     * call.
     */
    public VolleyParams(Context context, int httpMethod, int requestId, String url, IVolleyCallback callback) {
        this(context, httpMethod, requestId, url);
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public Context getContext() {
        return context;
    }

    public int getHttpMethod() {
        return httpMethod;
    }

    public int getRequestId() {
        return requestId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Replaces the map wholesale; entries previously put into the map obtained from getHeaders are
     * dropped along with the old instance.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    public JSONObject getJsonRequest() {
        return jsonRequest;
    }

    public void setJsonRequest(JSONObject jsonRequest) {
        this.jsonRequest = jsonRequest;
    }

    public Response.Listener<JSONObject> getSuccessJsonListener() {
        return successJsonListener;
    }

    public void setSuccessJsonListener(Response.Listener<JSONObject> successJsonListener) {
        this.successJsonListener = successJsonListener;
    }

    public Response.Listener<String> getSuccessStringListener() {
        return successStringListener;
    }

    public void setSuccessStringListener(Response.Listener<String> successStringListener) {
        this.successStringListener = successStringListener;
    }

    public Response.Listener<byte[]> getSuccessByteListener() {
        return successByteListener;
    }

    public void setSuccessByteListener(Response.Listener<byte[]> successByteListener) {
        this.successByteListener = successByteListener;
    }

    public Response.ErrorListener getErrorListener() {
        return errorListener;
    }

    public void setErrorListener(Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setParser(IParser parser) {
        this.parser = parser;
    }

    public IParser getParser() {
        return parser;
    }

    public IParser getErrorParser() {
        return errorParser;
    }

    public void setErrorParser(IParser errorParser) {
        this.errorParser = errorParser;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * Replacing the queue discards any callback added by the constructor; a VolleyResult already
     * holding the old reference keeps seeing the old queue.
     */
    public void setCallbacks(Queue<Object> callbacks) {
        this.callbacks = callbacks;
    }

    public Queue<Object> getCallbacks() {
        return callbacks;
    }

    // Returns null when no callback is left
    public Object getNextCallback() {
        return callbacks.poll();
    }

    public boolean fromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }
}
