package com.telritec.mobile.utils.util;

import android.content.Context;
import android.net.Uri;

import com.telritec.mobile.utils.exception.HttpRequestException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

/**
 * Plain HTTP calls with HttpURLConnection: GET, form POST, and POST/PUT of a raw body with custom
 * headers. A response status outside 2xx throws an HttpRequestException holding that status.
 * <p>
 * The Context parameters are not used by the requests themselves.
 */
public class HttpUtils {

    private static final String DEFAULT_ENCODING = "UTF-8";
    /**
     * Same timeout as the Volley requests of VolleyManager.
     */
    private static final int TIMEOUT_MS = 30000;
    private static final String CONTENT_TYPE__FORM = "application/x-www-form-urlencoded; charset=UTF-8";

    /**
     * Downloads a URL into a file (GET). The file is created or overwritten.
     *
     * @param context    the caller's context
     * @param uri        the URL to download
     * @param outputFile the file receiving the response body
     * @return true once the whole body has been written to the file
     * @throws IOException          if the connection, the transfer or the file write fails
     * @throws HttpRequestException if the server answers with a status outside 2xx
     */
    public static boolean download(Context context, Uri uri, File outputFile) throws IOException, HttpRequestException {
        HttpURLConnection connection = openConnection(uri, "GET");
        try {
            InputStream inputStream = getResponseStream(uri, connection);
            try {
                FileUtils.writeStreamToFile(inputStream, outputFile);
            } finally {
                inputStream.close();
            }
            return true;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Sends a GET request.
     *
     * @return the response body; the caller must close it
     * @throws IOException          if the connection fails
     * @throws HttpRequestException if the server answers with a status outside 2xx
     */
    public static InputStream get(Context context, Uri uri) throws IOException, HttpRequestException {
        return getResponseStream(uri, openConnection(uri, "GET"));
    }

    /**
     * Sends a POST request with the parameters as an URL-encoded form body.
     *
     * @return the response body; the caller must close it
     * @throws IOException          if the connection fails
     * @throws HttpRequestException if the server answers with a status outside 2xx
     */
    public static InputStream post(Context context, Uri uri, Map<String, String> params) throws IOException, HttpRequestException {
        HttpURLConnection connection = openConnection(uri, "POST");
        connection.setRequestProperty("Content-Type", CONTENT_TYPE__FORM);
        writeBody(connection, formatRequestParameters(context, params, false));
        return getResponseStream(uri, connection);
    }

    /**
     * Sends a POST request and reads the response as a string.
     *
     * @param params  form parameters sent as the URL-encoded body; when null, data is the body
     * @param headers request headers, may be null; they override the default form Content-Type
     * @param data    raw body sent when params is null; no body when both are null
     * @return the response body decoded as UTF-8
     * @throws IOException          if the connection fails
     * @throws HttpRequestException if the server answers with a status outside 2xx
     */
    public static String postToString(Context context, Uri uri, Map<String, String> params, Map<String, String> headers, String data)
            throws IOException, HttpRequestException {
        return sendToString(context, "POST", uri, params, headers, data);
    }

    /**
     * Sends a PUT request and reads the response as a string. Same parameters as postToString.
     */
    public static String putToString(Context context, Uri uri, Map<String, String> params, Map<String, String> headers, String data)
            throws IOException, HttpRequestException {
        return sendToString(context, "PUT", uri, params, headers, data);
    }

    /**
     * Formats parameters as "key1=value1&amp;key2=value2", keys and values URL-encoded in UTF-8,
     * in the iteration order of the map. This is exactly the body that post, postToString and
     * putToString send for these parameters.
     *
     * @param context       the caller's context
     * @param params        the parameters
     * @param asQueryString true to prefix the result with '?' (to append it to a URL), false for a
     *                      request body
     * @return the formatted parameters, "" (or "?") for an empty map
     * @throws UnsupportedEncodingException never in practice, UTF-8 being always supported
     */
    public static String formatRequestParameters(Context context, Map<String, String> params, boolean asQueryString)
            throws UnsupportedEncodingException {
        StringBuilder stringBuilder = new StringBuilder(asQueryString ? "?" : "");
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                stringBuilder.append('&');
            }
            first = false;
            stringBuilder.append(URLEncoder.encode(entry.getKey(), DEFAULT_ENCODING));
            stringBuilder.append('=');
            // A null value is sent as an empty one.
            if (entry.getValue() != null) {
                stringBuilder.append(URLEncoder.encode(entry.getValue(), DEFAULT_ENCODING));
            }
        }
        return stringBuilder.toString();
    }

    private static String sendToString(Context context, String method, Uri uri, Map<String, String> params, Map<String, String> headers,
                                       String data) throws IOException, HttpRequestException {
        HttpURLConnection connection = openConnection(uri, method);
        try {
            String body = data;
            if (params != null) {
                connection.setRequestProperty("Content-Type", CONTENT_TYPE__FORM);
                body = formatRequestParameters(context, params, false);
            }
            // Set after the default Content-Type so that the caller's headers win.
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                writeBody(connection, body);
            }
            InputStream inputStream = getResponseStream(uri, connection);
            try {
                return FileUtils.convertStreamToString(inputStream);
            } finally {
                inputStream.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection openConnection(Uri uri, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    private static void writeBody(HttpURLConnection connection, String body) throws IOException {
        byte[] bytes = body.getBytes(DEFAULT_ENCODING);
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(bytes.length);
        OutputStream outputStream = connection.getOutputStream();
        try {
            outputStream.write(bytes);
        } finally {
            outputStream.close();
        }
    }

    /**
     * Sends the request if not done yet and returns the response body.
     *
     * @throws HttpRequestException with the status code if it is outside 2xx; the connection is
     *                              then closed
     */
    private static InputStream getResponseStream(Uri uri, HttpURLConnection connection) throws IOException, HttpRequestException {
        int statusCode = connection.getResponseCode();
        if (statusCode < HttpURLConnection.HTTP_OK || statusCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
            HttpRequestException exception = new HttpRequestException(
                    String.format(Locale.US, "HTTP %d %s: %s", statusCode, connection.getResponseMessage(), uri));
            exception.setStatusCode(statusCode);
            connection.disconnect();
            throw exception;
        }
        return connection.getInputStream();
    }
}
