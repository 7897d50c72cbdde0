package com.telritec.mobile.utils.util;

import com.telritec.mobile.utils.exception.ParseException;
import com.telritec.mobile.utils.helper.ExceptionHelper;
import com.telritec.mobile.utils.interfaces.IParser;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class ParsingUtils {

    private static final String TAG = "ParsingUtils";

    /**
     * Parse an InputStream with a IParser and return the Result
     *
     * @param is     InputStream to parse
     * @param parser IParser to parse the InputStream
     *
     * @return T
     *
     * @throws com.telritec.mobile.utils.exception.ParseException
     */
    public static <T> T parse(InputStream is, IParser<T> parser) throws ParseException {
        BufferedInputStream bis = null;
        try {
            // The caller's stream is wrapped here, and the finally block passes the wrapper to
            // FileUtils.closeBufferInputStream on success and on failure alike.
            bis = new BufferedInputStream(is);
            parser.parse(bis);
            return parser.getResult();
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e);
        } finally {
            FileUtils.closeBufferInputStream(bis);
        }
        // Any exception from the parser is handed to ExceptionHelper, then surfaces only as a
        // plain ParseException without the original cause.
        throw new ParseException();
    }

}
