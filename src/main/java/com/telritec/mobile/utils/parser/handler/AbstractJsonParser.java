package com.telritec.mobile.utils.parser.handler;

import android.text.TextUtils;

import com.telritec.mobile.utils.helper.ExceptionHelper;
import com.telritec.mobile.utils.interfaces.IParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * To parse correctly a JSON the structure MUST be respected. The members order and cases MUST be keep also.
 * 
 * <br />
 * <br />
 * <b>JSON String structure:</b> <br />
 * <br />
 * <i>Example of JSON structure with sub-xml structure:</i>
 * <ul>
 * <li>{</li>
 * <li>&nbsp&nbsp&nbsp&quot;todo&quot;: [</li>
 * <li>&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp {</li>
 * <li>&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp "id": 0,</li>
 * <li>&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp "date": "2015-06-20",</li>
 * <li>&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp "text": "This JSON will be parsed correctly",</li>
 * <li>&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp "list": [</li>
 * <li>&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp "a",</li>
 * <li>&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp "b"</li>
 * <li>&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp ]</li>
 * <li>&nbsp&nbsp&nbsp&nbsp&nbsp }									// The parser will read the memebre who's name is "list" and the content "a" and "b". But before it
 * will read the member "id", "date", "text". The sequence MUST be respected before calling the name or value.</li>
 * <li>&nbsp&nbsp ]</li>
 * <li>}</li>
 * </ul>
 * <br />
 * 
 * @param <T>
 *            The pojo object class.
 * @param <V>
 *            The JSON Object for parsing.
 * 
 */
public abstract class AbstractJsonParser<T, V> implements IParser<T> {

    private static final String TAG = AbstractJsonParser.class.getSimpleName();

    /**
     * {@inheritDoc}
     */
    @Override
    public void parse(InputStream inputStream) {
        // Declared outside the try so the error handler can log the raw text; it is still null
        // when reading the stream fails.
        String sJson = null;
        try {
            // The whole stream is read into memory and decoded as UTF-8; the stream is not closed
            // here.
            sJson = IOUtils.toString(inputStream, StandardCharsets.UTF_8);
            final JSONTokener jsonTokener = new JSONTokener(sJson);
            // nextValue reads only the first value; any text after it is ignored. Empty input
            // throws JSONException.
            final Object jsonObject = jsonTokener.nextValue();
            if (jsonObject != null) {
                // The cast is unchecked; a top-level value of the wrong type surfaces as
                // ClassCastException when the subclass's parseJson receives it, and is caught
                // below.
                parseJson((V) jsonObject);
            }
        } catch (JSONException | ClassCastException | IOException ex) {
            // The subclass hears of the failure before it is logged; no exception leaves parse.
            onParseError(ex);
            ExceptionHelper.handleException(TAG, ex, sJson);
        }
    }

    /**
     * Parse the given Json.
     * 
     * @param jsonObject
     *            The object representing the Json.
     */
    public abstract void parseJson(V jsonObject);

    /**
     * Callback when there is an error while parsing.
     * 
     * @param ex
     *            The exception thrown.
     */
    public abstract void onParseError(Exception ex);

    /*********************
     * Utils
     ****************/

    /**
     * This method is used to test if a JSON member is present. It will return true only if the tag is present in the JSON t and that the value is not null.
     * 
     * @param jso
     *            The JSON to test
     * @param name
     *            The name of the member to test
     * @return True if the tag is present in the JSON t and that the value is not null. False otherwise
     */
    protected boolean hasValidObject(JSONObject jso, String name) {
        boolean result = true;
        // A member explicitly set to JSON null counts as absent.
        if (!jso.has(name) || (jso.isNull(name))) {
            result = false;
        }
        return result;
    }

    /**
     * This method is used to test if the String of a JSON member is present. It will return true only if the tag is present in the JSON t and that the value is valid (not
     * null and not empty).
     * 
     * @param jso
     *            The JSON to test
     * @param name
     *            The name of the member to test
     * @return True if the tag is present in the JSON t and that the value is valid . False otherwise
     */
    protected boolean hasValidString(JSONObject jso, String name) {
        boolean result = true;
        try {
            // getString coerces numbers and booleans to text, so a member like 0 counts as a valid
            // string.
            if (!hasValidObject(jso, name) || (TextUtils.isEmpty(jso.getString(name)))) {
                result = false;
            }
        } catch (JSONException e) {
            result = false;
        }
        return result;
    }

    /**
     * This method is used to test if the String that represents a color of a JSON member is valid. It will return true only if the tag is present in the JSON t and that the
     * value is valid (not null, not empty and will match the color sequence "#1FB7C0").
     * 
     * @param jso
     *            The JSON to test
     * @param name
     *            The name of the color member to test
     * @return True if the tag is present in the JSON t and that the value is valid . False otherwise
     */
    protected boolean hasValidColor(JSONObject jso, String name) {
        boolean result = true;
        // We check if color if a string
        if (!hasValidString(jso, name)) {
            result = false;
        } else {
            // The string is not empty, let's check it's format
            try {
                String sColor = jso.getString(name);
                // Accepts six or three hex digits after '#', e.g. "#1FB7C0" or "#FFF"; eight-digit
                // forms with alpha and values without '#' fail.
                if (!sColor.matches("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$")) {
                    result = false;
                }
            } catch (JSONException e) {
                result = false;
            }
        }
        return result;
    }
}
