package com.telritec.mobile.utils.interfaces;

import java.io.InputStream;

/**
 * Stream-based parser; the result of type T is built up while parse reads the stream.
 */
public interface IParser<T> {
    //Parse the given stream
    void parse(InputStream pInputStream);
    //Get the result when parsing is finished
    T getResult();
}
