/*
 * Parses an XML string into a DOM Document. The factory is asked to resolve no external general or
 * parameter entities; a parser that rejects those settings is used with its defaults instead. Any
 * configuration, parse or read failure is logged through ExceptionHelper under this class's tag,
 * and the method then returns null, so callers must check the result.
 */
package com.telritec.mobile.utils.helper;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DOMDocumentHelper {

    private static final String TAG = DOMDocumentHelper.class.getSimpleName();

    /**
     * Get XML DOM element
     *
     * @param xml Xml in String format
     * @return : Xml DOM element
     */
    public Document getDomElementFromXML(final String xml) {
        final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // setFeature throws ParserConfigurationException when a feature is unsupported; that is
        // ignored so parsing still goes ahead.
        try {
            /* Do not resolve external entities, where the parser supports turning them off */
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (final ParserConfigurationException ignored) {
        }
        try {
            final DocumentBuilder db = dbf.newDocumentBuilder();
            final InputSource is = new InputSource();
            // A character stream is given, so the text is read as-is and any encoding in the XML
            // declaration is not applied; a null xml makes StringReader throw
            // NullPointerException, which these catches don't handle.
            is.setCharacterStream(new StringReader(xml));
            return db.parse(is);
        } catch (final ParserConfigurationException e) {
            ExceptionHelper.handleException(TAG, e);
        } catch (final SAXException e) {
            ExceptionHelper.handleException(TAG, e);
        } catch (final IOException e) {
            ExceptionHelper.handleException(TAG, e);
        }

        // Reached only after one of the three caught exceptions has been logged.
        return null;
    }
}
