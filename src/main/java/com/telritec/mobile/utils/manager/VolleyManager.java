/*
 * Sends HTTP requests through one shared Volley queue and hands each result, as bytes, a string,
 * XML or JSON, to VolleyResult. Each request method builds a Volley request from a VolleyParams
 * object and adds a default success listener when the caller supplies none. checkRequestAndEnqueue
 * then checks connectivity, sets caching and retries, and queues it. XML and JSON bodies are saved
 * in preferences under their URL, so a later request with fromCache set replays them without the
 * network. Errors go through ErrorListener, which follows 301/302/303 redirects by rewriting the
 * URL in the params and rerunning the same kind of request.
 */
package com.telritec.mobile.utils.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.telritec.mobile.utils.helper.AppHelper;
import com.telritec.mobile.utils.helper.ExceptionHelper;
import com.telritec.mobile.utils.model.VolleyParams;
import com.telritec.mobile.utils.model.VolleyResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This allow to make all possible type of request easily
 */
public class VolleyManager {

    /**
     * Charset used to URL-encode values in getBodyToSign, to decode a logged request body and as
     * the fallback charset when an error body is decoded.
     */
    public static final String DEFAULT_ENCODING = "UTF-8";
    @SuppressWarnings("unused")
    public static final String TAG = "VolleyManager";
    /**
     * Created eagerly when the class loads, and the constructor is private, so every caller shares
     * this one instance and its queue.
     */
    private static final VolleyManager sInstance = new VolleyManager();
    /**
     * Volley request queue + cache
     */
    private RequestQueue mRequestQueue;

    private VolleyManager() {
    }

    /**
     * Get singleton instance
     */
    public static VolleyManager getInstance() {
        return sInstance;
    }

    /**
     * Initialize Volley cache + queue
     */
    public void init(Context volleyContext) {
        // Disk cache of 1024 * 1024 bytes (1 MiB) in the app's cache directory, used by Volley for
        // requests marked shouldCache.
        Cache cache = new DiskBasedCache(volleyContext.getCacheDir(), 1024 * 1024);
        BasicNetwork network = new BasicNetwork(new HurlStack());
        mRequestQueue = new RequestQueue(cache, network);
        // start launches Volley's cache and network dispatcher threads; without it, requests added
        // to the queue would never be processed.
        mRequestQueue.start();
    }

    /**
     * Add a request into the queue
     *
     * @param request http request to queue
     *                WARNING, must inherit from {@link com.android.volley.Request}
     */
    @SuppressWarnings("rawtypes")
    private void enqueue(Request request) {
        // Precondition: init must have run, because mRequestQueue stays null until then.
        mRequestQueue.add(request);
    }

    /**
     * Start a request that will parse byte response
     *
     * @param params build params
     */
    public void requestForByte(final VolleyParams params) {
        // Byte requests ignore params.fromCache and never store the body in preferences; the
        // default listener only logs the size and forwards the raw array.
        checkRequestAndEnqueue(params, new ByteRequest(params, RequestResultType.BYTE, params.getSuccessByteListener() != null
                ? params.getSuccessByteListener()
                : new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                logResponse(params.getUrl(), response);
                processByteResponse(params, response);
            }
        }));
    }

    /**
     * Start a request that will parse XML response
     *
     * @param params build params
     */
    public void requestForXML(final VolleyParams params) {
        // With fromCache set, the body last saved for this URL is replayed and no network call is
        // made.
        if (params.fromCache()) {
            requestFromCache(params, RequestResultType.XML);
        } else {
            checkRequestAndEnqueue(params, new BaseStringRequest(params, RequestResultType.XML, params.getSuccessStringListener() != null
                    ? params.getSuccessStringListener()
                    : new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    logResponse(params.getUrl(), response);
                    if (!TextUtils.isEmpty(response)) {
                        // The body is saved under the URL before parsing, so requestFromCache with
                        // type XML can replay it later.
                        PreferencesManager.setPrefVolleyContent(params.getContext(), params.getUrl(), response);
                        processXMLResponse(params, response);
                    } else {
                        // An empty body is not stored; the caller gets an unknown error with no
                        // detail.
                        VolleyResult.sendUnknownError(params, null);
                    }
                }
            }));
        }
    }

    /**
     * Start a request that will parse String response
     *
     * @param params build params
     */
    private void requestForString(final VolleyParams params) {
        if (params.fromCache()) {
            requestFromCache(params, RequestResultType.STRING);
        } else {
            // The default listener forwards the raw string unchanged and, unlike the XML and JSON
            // paths, does not store it in preferences.
            checkRequestAndEnqueue(params, new BaseStringRequest(params, RequestResultType.STRING, params.getSuccessStringListener() != null
                    ? params.getSuccessStringListener()
                    : new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    logResponse(params.getUrl(), response);
                    VolleyResult.sendSuccess(params, response);
                }
            }));
        }
    }

    /**
     * Start a request that will parse JSON response
     *
     * @param params build params
     */
    public void requestForJSON(final VolleyParams params) {
        if (params.fromCache()) {
            requestFromCache(params, RequestResultType.JSON);
        } else {
            // Without a JSON body the request goes out as a plain string request. An empty
            // JSONObject prints as "{}", which is not empty, so it still takes the JSONObject
            // branch.
            if (params.getJsonRequest() == null || TextUtils.isEmpty(params.getJsonRequest().toString())) {
                // This replaces any success string listener the caller set on params, because
                // requestForString picks up whatever listener params holds.
                params.setSuccessStringListener(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logResponse(params.getUrl(), response);
                        try {
                            // The body is stored before the emptiness check, so an empty response
                            // is saved too; an empty body then reaches the caller as success with
                            // null.
                            PreferencesManager.setPrefVolleyContent(params.getContext(), params.getUrl(), response);

                            if (!TextUtils.isEmpty(response)) {
                                processJSONResponse(params, new JSONObject(response));
                            } else {
                                VolleyResult.sendSuccess(params, null);
                            }
                        } catch (JSONException e) {
                            // A body that is not a JSON object reaches the caller as an error.
                            Log.e(TAG, e.getMessage(), e);
                            // A body that is not a JSON object, such as a bare array, lands here.
                            VolleyResult.sendUnknownError(params, e.getMessage());
                        }
                    }
                });
                // Goes through requestForString, so the fromCache check there runs again with
                // STRING type, but this branch is only reached when fromCache is false.
                requestForString(params);
            } else {
                // Use classic JSONObject param
                final JsonObjectRequest request = new JsonObjectRequest(params.getHttpMethod(), params.getUrl(), params.getJsonRequest(),
                        params.getSuccessJsonListener() != null
                                ? params.getSuccessJsonListener()
                                : new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                logResponse(params.getUrl(), response);
                                if (response != null) {
                                    // The JSON text is stored under the URL so requestFromCache
                                    // with type JSON can rebuild it with new JSONObject.
                                    PreferencesManager.setPrefVolleyContent(params.getContext(), params.getUrl(), response.toString());
                                } else {
                                    VolleyResult.sendSuccess(params, null);
                                }
                                processJSONResponse(params, response);
                            }
                        },
                        params.getErrorListener() != null
                                ? params.getErrorListener()
                                : new ErrorListener(params, RequestResultType.JSON)) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Custom headers replace the defaults entirely when any are given;
                        // otherwise JsonObjectRequest's own headers are used.
                        return !params.getHeaders().isEmpty()
                                ? params.getHeaders()
                                : super.getHeaders();
                    }
                };
                // Only queued after the anonymous subclass is built, so the header override is in
                // place before Volley asks for headers.
                checkRequestAndEnqueue(params, request);
            }
        }
    }

    /**
     * Start a JSON request whose raw response body is wrapped
     * as a string under the "result" key
     *
     * @param params build params
     */
    public void requestForJSONAndStringResponse(final VolleyParams params) {
        // Same flow as requestForJSON; only the JSON-body branch differs, using
        // JsonRequestStringResponse so the success listener receives {"result": rawBody} rather
        // than the parsed body.
        if (params.fromCache()) {
            requestFromCache(params, RequestResultType.JSON);
        } else {
            if (params.getJsonRequest() == null || TextUtils.isEmpty(params.getJsonRequest().toString())) {
                params.setSuccessStringListener(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logResponse(params.getUrl(), response);
                        try {
                            PreferencesManager.setPrefVolleyContent(params.getContext(), params.getUrl(), response);

                            if (!TextUtils.isEmpty(response)) {
                                processJSONResponse(params, new JSONObject(response));
                            } else {
                                VolleyResult.sendSuccess(params, null);
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, e.getMessage(), e);
                            VolleyResult.sendUnknownError(params, e.getMessage());
                        }
                    }
                });
                requestForString(params);
            } else {
                // Use classic JSONObject param
                final JsonRequestStringResponse request = new JsonRequestStringResponse(params.getHttpMethod(), params.getUrl(), params.getJsonRequest(),
                        params.getSuccessJsonListener() != null
                                ? params.getSuccessJsonListener()
                                : new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                logResponse(params.getUrl(), response);
                                if (response != null) {
                                    // The stored text is the wrapped object, so a cache replay
                                    // yields the same {"result": ...} shape.
                                    PreferencesManager.setPrefVolleyContent(params.getContext(), params.getUrl(), response.toString());
                                } else {
                                    VolleyResult.sendSuccess(params, null);
                                }
                                processJSONResponse(params, response);
                            }
                        },
                        params.getErrorListener() != null
                                ? params.getErrorListener()
                                : new ErrorListener(params, RequestResultType.JSON)) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return !params.getHeaders().isEmpty()
                                ? params.getHeaders()
                                : super.getHeaders();
                    }
                };
                // Enqueued with the same connectivity check, caching and retry policy as every
                // other request kind.
                checkRequestAndEnqueue(params, request);
            }
        }
    }


    /**
     * Format a map to a parameters string in order to append it or hash it
     *
     * @param bodyBaseParams params to manage
     * @return parameters line
     */
    @SuppressWarnings("WeakerAccess")
    public static String getBodyToSign(Map<String, String> bodyBaseParams) {
        // Builds key=value pairs joined by "&", in the map's own iteration order, with a trailing
        // "&". Example: {a: "1 2", b: "x"} in that order gives "a=1+2&b=x&", since URLEncoder
        // turns a space into "+".
        StringBuilder builder = new StringBuilder();
        Iterator<String> it = bodyBaseParams.keySet().iterator();
        try {
            while (it.hasNext()) {
                String key = it.next();
                // Only values are URL-encoded; keys are written as they are.
                builder.append(String.format("%s=%s", key, URLEncoder.encode(bodyBaseParams.get(key), DEFAULT_ENCODING)));
                builder.append("&");
            }
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the pairs appended so far are still returned.
            ExceptionHelper.handleException(TAG, e);
        }
        return builder.toString();
    }

    /**
     * Get request content from cache
     *
     * @param params Volley parameters
     * @param type   Result type used to format response
     */
    private void requestFromCache(VolleyParams params, RequestResultType type) {
        try {
            // Reads the body saved under this exact URL, so a URL rewritten by a redirect reads
            // the redirected target's entry.
            String prefContent = PreferencesManager.getPrefVolleyContent(params.getContext(), params.getUrl());
            if (!TextUtils.isEmpty(prefContent)) {
                // Only JSON and XML types are parsed here, using the same processing as a live
                // response.
                if (RequestResultType.JSON == type) {
                    processJSONResponse(params, new JSONObject(prefContent));
                } else if (RequestResultType.XML == type) {
                    processXMLResponse(params, prefContent);
                }
            } else {
                // Nothing stored for this URL, or an empty entry, gives an unknown error with no
                // detail.
                VolleyResult.sendUnknownError(params, null);
            }
        } catch (JSONException e) {
            // A stored entry that no longer parses as JSON reaches the caller as an error.
            ExceptionHelper.handleException(TAG, e);
            VolleyResult.sendUnknownError(params, e.getMessage());
        }
    }

    /**
     * Check if there is a connection before pushing the request into volley queue
     * Otherwise, send a network error
     */
    @SuppressWarnings("rawtypes")
    private void checkRequestAndEnqueue(VolleyParams params, Request request) {
        // With no connection the request is never queued, and the caller gets a network error at
        // once.
        if (AppHelper.isNetworkConnection(params.getContext())) {
            logRequest(request);
            // Marks the response for Volley's disk cache set up in init; this is separate from the
            // preferences copy the listeners keep.
            request.setShouldCache(true);
            // Each attempt times out after 30000 ms, with up to 5 retries; Volley grows the
            // timeout by the default backoff multiplier between attempts.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            enqueue(request);
        } else {
            VolleyResult.sendNetworkError(params);
        }
    }

    /**
     * Parsing according to result expected type
     *
     * @param params   contains result expected type
     * @param response Response from Volley
     */
    private void processByteResponse(VolleyParams params, byte[] response) {
        // No parser is applied to bytes; the array is sent as is.
        VolleyResult.sendSuccess(params, response);
    }

    /**
     * Parsing according to result expected type
     *
     * @param params   contains result expected type
     * @param response Response from Volley
     */
    private void processJSONResponse(VolleyParams params, JSONObject response) {
        // Without a parser the raw JSONObject is the result; with one, the parser's getResult
        // output replaces it after parse runs.
        Object result = response;
        if (params.getParser() != null) {
            params.getParser().parse(response);
            result = params.getParser().getResult();
        }
        VolleyResult.sendSuccess(params, result);
    }

    /**
     * Parsing according to result expected type
     *
     * @param params   contains result expected type
     * @param response Response from Volley
     */
    private void processXMLResponse(VolleyParams params, String response) {
        Object result = response;
        if (params.getParser() != null) {
            // The string is re-encoded as UTF-8 bytes so the parser can read it as a stream.
            InputStream inputStream = new ByteArrayInputStream(response.getBytes(StandardCharsets.UTF_8));
            params.getParser().parse(inputStream, true);
            result = params.getParser().getResult();
        }
        VolleyResult.sendSuccess(params, result);
    }

    /**
     * Parsing error according to result expected type
     *
     * @param params   contains result expected type
     * @param response Response from Volley
     */
    private void processJSONError(VolleyParams params, JSONObject response) {
        // The error parser, when set, turns the error body into the result; otherwise the
        // JSONObject, possibly null, is passed on. Either way the caller receives it as an unknown
        // error.
        Object result = response;
        if (params.getErrorParser() != null) {
            params.getErrorParser().parse(response);
            result = params.getErrorParser().getResult();
        }
        VolleyResult.sendUnknownError(params, result);
    }

    // ----------------------------------
    // LOG

    // ----------------------------------

    /**
     * Log http method, content type, url, headers and body of a request
     */
    @SuppressWarnings("rawtypes")
    private static void logRequest(Request request) {
        // Unlike the other log helpers, this one does not check isLogsEnabled and always builds
        // and passes its text to log.
        StringBuilder builder = new StringBuilder();
        try {
            builder.append(" \n\n\n");
            builder.append("---------------------------------------\n");
            builder.append("*************** REQUEST ***************\n");
            builder.append("\n");
            String method;
            switch (request.getMethod()) {
                // An unlisted method code falls through to GET, so it is logged as "GET".
                default: // Fall through
                case Request.Method.GET: {
                    method = "GET";
                    break;
                }
                case Request.Method.POST: {
                    method = "POST";
                    break;
                }
                case Request.Method.PUT: {
                    method = "PUT";
                    break;
                }
                case Request.Method.DELETE: {
                    method = "DELETE";
                    break;
                }
                case Request.Method.HEAD: {
                    method = "HEAD";
                    break;
                }
                case Request.Method.OPTIONS: {
                    method = "OPTIONS";
                    break;
                }
                case Request.Method.TRACE: {
                    method = "TRACE";
                    break;
                }
                case Request.Method.PATCH: {
                    method = "PATCH";
                    break;
                }
            }
            builder.append(String.format("METHOD: %s\n", method));
            builder.append(String.format("CONTENT TYPE: %s\n", request.getBodyContentType()));
            builder.append(String.format("URL: %s\n", request.getUrl()));
            // getHeaders is called again for each header, so a subclass override runs several
            // times per log line.
            if (request.getHeaders().size() == 0) {
                builder.append("HEADERS: /\n");
            } else {
                builder.append("HEADERS:\n");
                //noinspection unchecked
                for (Object headerKey : request.getHeaders().keySet()) {
                    // %S prints the header name in upper case; the value keeps its case.
                    builder.append(String.format("     %S -> %s\n", headerKey, request.getHeaders().get(headerKey)));
                }
            }
            // The closing separator is only written when there is a body, so a request without a
            // body ends right after the headers.
            if (request.getBody() != null) {
                // The body bytes are decoded as UTF-8 whatever charset the content type names.
                builder.append(String.format("BODY: %s\n", IOUtils.toString(request.getBody(), DEFAULT_ENCODING)));
                builder.append("---------------------------------------\n");
                builder.append(" \n\n\n");
            }
            log(builder.toString());
        } catch (AuthFailureError | IOException e) {
            ExceptionHelper.handleException(TAG, e);
        }
    }

    /**
     * Log url and byte size of result
     */
    private static void logResponse(String url, byte[] response) {
        // Only the size is logged, for example "Bytes: 2048" for a 2048-byte body.
        logResponse(url, String.format("Bytes: %d", response.length));
    }

    /**
     * Log JSON result
     */
    private static void logResponse(String url, JSONObject response) {
        // A null JSON response is logged as "/".
        logResponse(url, response != null ? response.toString() : "/");
    }

    /**
     * Log XML result or json
     */
    private static void logResponse(String url, String response) {
        // isLogsEnabled returns false, so this, logRedirect and logError build and send nothing.
        if (isLogsEnabled()) {
            log(" \n\n\n" +
                    "---------------------------------------\n" +
                    "*********** RESPONSE SUCCESS **********\n" +
                    " \n" +
                    String.format("URL: %s\n", url) +
                    response +
                    "---------------------------------------\n" +
                    " \n\n\n");
        }
    }

    /**
     * Log new URL
     */
    private static void logRedirect(String url) {
        if (isLogsEnabled()) {
            log(" \n\n\n" +
                    "---------------------------------------\n" +
                    "\n" +
                    "**************** REDIRECT ***************\n" +
                    " \n" +
                    String.format("URL: %s\n", url) +
                    "---------------------------------------\n" +
                    " \n\n\n");
        }
    }

    /**
     * Log Volley error with details
     */
    private static void logError(String url, VolleyError error) {
        if (isLogsEnabled()) {
            StringBuilder builder = new StringBuilder(" \n\n\n" +
                    "---------------------------------------\n" +
                    "\n" +
                    "*********** RESPONSE ERROR ************\n" +
                    "\n");
            builder.append(String.format("URL: %s\n", url));
            // A missing or empty error message is written as "/".
            builder.append(!TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "/\n");
            if (error != null
                    && error.networkResponse != null
                    && error.networkResponse.data != null) {
                // The raw error body, when present, is decoded as UTF-8 and appended after the
                // message.
                builder.append(new String(error.networkResponse.data, StandardCharsets.UTF_8)).append(" \n");
            }
            builder.append("---------------------------------------\n" +
                    " \n\n\n");
            log(builder.toString());
        }
    }

    /**
     * Wrapper to log middleware
     */
    private static void log(String message) {
        // Each HTTP log entry goes to LogsManager under the HTTP_REQUEST type.
        LogsManager.log(LogsManager.LogType.HTTP_REQUEST, message);
    }

    /**
     * Log state provider
     */
    private static boolean isLogsEnabled() {
        // Single switch for response, redirect and error logging; it is fixed at false.
        return false;
    }

    /**
     * JSON request whose response body is returned as a string under the "result" key
     */
    private class JsonRequestStringResponse extends JsonObjectRequest {

        /**
         * The request still sends jsonRequest as its JSON body; only the way the response is
         * parsed changes.
         */
        public JsonRequestStringResponse(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            super(method, url, jsonRequest, listener, errorListener);
        }

        public JsonRequestStringResponse(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            super(url, jsonRequest, listener, errorListener);
        }

        /**
         * Replaces the usual JSON parsing: the body is not parsed, so any text succeeds, including
         * non-JSON.
         */
        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset comes from the response's Content-Type header, falling back to
                // Volley's default when none is given.
                String strContent = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                JSONObject fakeJSONResponse = new JSONObject();
                // Example: a body of OK gives {"result":"OK"}.
                fakeJSONResponse.put("result", strContent);
                // Cache headers are kept so Volley's disk cache can still store this response.
                return Response.success(
                        fakeJSONResponse,
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            }
        }
    }

    /**
     * Base string request
     */
    private class BaseStringRequest extends StringRequest {

        /**
         * Kept so headers and form parameters are read from params each time Volley asks for them.
         */
        private final VolleyParams mParams;

        @SuppressWarnings("UnusedParameters")
        BaseStringRequest(VolleyParams params, RequestResultType type, Response.Listener<String> listener) {
            // type is used only to build the default ErrorListener, so a redirect reruns the same
            // kind of request.
            super(params.getHttpMethod(), params.getUrl(), listener, params.getErrorListener() != null
                    ? params.getErrorListener()
                    : new ErrorListener(params, type));
            mParams = params;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // Falls back to StringRequest's default headers when params has none.
            return mParams.getHeaders() != null && !mParams.getHeaders().isEmpty()
                    ? mParams.getHeaders()
                    : super.getHeaders();
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Volley encodes these as a form body for methods that send one, such as POST and PUT;
            // with none, the default empty body is used.
            return mParams.getParameters() != null && !mParams.getParameters().isEmpty()
                    ? mParams.getParameters()
                    : super.getParams();
        }
    }

    /**
     * Base error listener, follows 301/302/303 redirects
     */
    private class ErrorListener implements Response.ErrorListener {

        /**
         * Shared with the request that failed; a redirect rewrites its URL in place, so the
         * caller's params object now holds the new URL.
         */
        private final VolleyParams mVolleyParams;
        private final RequestResultType mRequestResultType;

        ErrorListener(VolleyParams volleyParams, RequestResultType type) {
            mVolleyParams = volleyParams;
            mRequestResultType = type;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Only 301, 302 and 303 are followed; any other status, or no response at all, is
            // treated as an error.
            if (volleyError != null
                    && volleyError.networkResponse != null
                    && (HttpURLConnection.HTTP_MOVED_PERM == volleyError.networkResponse.statusCode
                    || HttpURLConnection.HTTP_MOVED_TEMP == volleyError.networkResponse.statusCode
                    || HttpURLConnection.HTTP_SEE_OTHER == volleyError.networkResponse.statusCode)) {
                // The new URL is taken verbatim from the Location header, so a relative location
                // is passed on unchanged.
                String newUrl = volleyError.networkResponse.headers.get("Location");
                logRedirect(newUrl);
                // The URL is changed before rerunning, because each request method reads
                // params.getUrl when it builds the new request.
                mVolleyParams.setUrl(newUrl);
                // The rerun goes through the public request methods, so it repeats the fromCache
                // and connectivity checks and may redirect again.
                switch (mRequestResultType) {
                    case BYTE: {
                        requestForByte(mVolleyParams);
                        break;
                    }
                    case JSON: {
                        requestForJSON(mVolleyParams);
                        break;
                    }
                    case STRING: {
                        requestForString(mVolleyParams);
                        break;
                    }
                    case XML: {
                        requestForXML(mVolleyParams);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            } else {
                // When the error carries no body, or a body that is not a JSON object, null is
                // passed to processJSONError.
                processJSONError(mVolleyParams, parseNetworkResponse(volleyError.networkResponse));
                logError(mVolleyParams.getUrl(), volleyError);
            }
        }

        private JSONObject parseNetworkResponse(NetworkResponse response) {
            try {
                if (response != null && response.data != null) {
                    // Uses the Content-Type charset, falling back to UTF-8 when the header has
                    // none.
                    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, DEFAULT_ENCODING));
                    return new JSONObject(json);
                } else {
                    return null;
                }
            } catch (UnsupportedEncodingException | JSONException e) {
                return null;
            }
        }
    }

    /**
     * Request byte
     */
    @SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
    private class ByteRequest extends Request<byte[]> {

        // Listener chosen at construction, either the caller's byte listener or requestForByte's
        // default.
        private final Response.Listener<byte[]> mListener;
        private final VolleyParams mParams;

        ByteRequest(VolleyParams params, RequestResultType type, Response.Listener<byte[]> listener) {
            super(params.getHttpMethod(), params.getUrl(), params.getErrorListener() != null
                    ? params.getErrorListener()
                    : new ErrorListener(params, type));
            mParams = params;
            // set the listener
            mListener = listener;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // Custom headers replace Volley's defaults entirely when any are given.
            return !mParams.getHeaders().isEmpty()
                    ? mParams.getHeaders()
                    : super.getHeaders();
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            return !mParams.getParameters().isEmpty()
                    ? mParams.getParameters()
                    : super.getParams();
        }

        // Volley calls this with the array returned by parseNetworkResponse.
        @Override
        protected void deliverResponse(byte[] bytes) {
            mListener.onResponse(bytes);
        }

        @Override
        protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
            // The raw body is passed through untouched, and its cache headers are kept for the
            // disk cache.
            return Response.success(
                    response.data, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    /**
     * Type of result expected when request is done, used to parse according to the result
     */
    private enum RequestResultType {
        /**
         * Picks which request method a redirect reruns and which format requestFromCache parses;
         * STRING and BYTE are not parsed from the cache.
         */
        BYTE,
        JSON,
        STRING,
        XML
    }

}
