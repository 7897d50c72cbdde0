/*
 * Turns a local file or an HTTP response into a parsed result by giving a buffered stream to an
 * IParser and then reading getResult, so each parser is used as parse first, read second. In the
 * file and download paths, failures go to ExceptionHelper and end in WebserviceException; the
 * plain parse method lets IOException reach the caller.
 */
package com.telritec.mobile.utils.util;

import android.content.Context;
import android.net.Uri;

import com.telritec.mobile.utils.exception.HttpRequestException;
import com.telritec.mobile.utils.exception.WebserviceException;
import com.telritec.mobile.utils.helper.ExceptionHelper;
import com.telritec.mobile.utils.interfaces.IParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Allow to easy call a WebService and parse the result with a IParser
 */
public class WebservicesUtils {

    private static final String TAG = "WebservicesUtils";

    public static <T> T parse(InputStream is, IParser<T> parser) throws IOException {
        //parse the InputStream
        parser.parse(is);
        //get the result from the parser
        return parser.getResult();
    }

    public static <T> T loadFileAndParse(String filePath, IParser<T> parser) throws IOException, WebserviceException {
        try {
            // A null path or a missing file skips parsing and falls through to the
            // WebserviceException below, the same end as a read failure.
            if (filePath != null && new File(filePath).exists()) {
                // try-with-resources closes the stream before getResult runs, so the parser must
                // take all it needs during parse.
                try (InputStream inputStream = new BufferedInputStream(new FileInputStream(filePath))) {
                    parser.parse(inputStream);
                }
                return parser.getResult();
            }
        } catch (IOException e) {
            ExceptionHelper.handleException(TAG, e);
        }
        throw new WebserviceException();
    }

    public static <T> T downloadAndParseWithPostParams(Context context, Uri uri, Map<String, String> params, IParser<T> parser)
            throws WebserviceException {
        BufferedInputStream is = null;
        try {
            // A null map selects GET; any map, even an empty one, selects POST.
            if (params == null) {
                //Call the HttpHandler
                is = new BufferedInputStream(HttpUtils.get(context, uri));
            } else {
                //Call the HttpHandler
                is = new BufferedInputStream(HttpUtils.post(context, uri, params));
            }
            //Parse the InputStream
            parser.parse(is);
            //get the result from the parser
            return parser.getResult();
        } catch (IOException | HttpRequestException e) {
            ExceptionHelper.handleException(TAG, e);
        } finally {
            // Runs after both the return and a caught failure, so the response stream is closed
            // either way.
            FileUtils.closeBufferInputStream(is);
        }
        throw new WebserviceException();
    }

    public static <T> T downloadAndParse(Context context, Uri uri, IParser<T> parser) throws WebserviceException {
        return downloadAndParseWithPostParams(context, uri, null, parser);
    }
}
