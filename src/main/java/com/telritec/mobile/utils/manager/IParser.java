package com.telritec.mobile.utils.manager;

import java.io.InputStream;

import org.json.JSONObject;

public interface IParser<T> {
    //Parse the given content
    void parse(final JSONObject pContent);
    /**
     * pZipped tells the implementation whether the stream must be decompressed before parsing.
     */
    void parse(InputStream pInputStream, boolean pZipped);
    //Get the result when parsing is finished
    T getResult();
}
