package com.telritec.mobile.utils.parser.handler;

import android.util.Log;

import com.telritec.mobile.utils.interfaces.IParser;

import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This abstract SAX parser handler passes the local name of each tag (element) of the XML parsed.
 * <br/>
 * <br/>
 * <b>XML String structure:</b>
 * <br/>
 * <i>Example of a XML that has the specific structure to use AbstractSAXParserPathHandler</i>
 * <ul>
 * <li>&lt;memo&gt;</li>
 * <li>&nbsp&nbsp&nbsp&nbsp&lt;id&gt; 0&lt;/id&gt;</li>
 * <li>&nbsp&nbsp&nbsp&nbsp&lt;date&gt; 1986-06-14&lt;/date&gt;</li>
 * <li>&nbsp&nbsp&nbsp&nbsp&lt;text&gt; This XML will be parsed correctly&lt;/text&gt;</li>
 * <li>&lt;/memo&gt;</li>
 * </ul>
 * <i>This is now the XML structure used to parse your XML</i>
 * <ul>
 * <li>&lt;dinning&gt;</li>
 * <li>&nbsp&nbsp&nbsp&nbsp&lt;memo&gt; </li>
 * <li>&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&lt;id&gt; 0 &lt;/id&gt;</li>
 * <li>&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&lt;date&gt; 1986-06-14&lt;/date&gt;</li>
 * <li>&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&lt;text&gt; This XML will be parsed correctly &lt;/text&gt;</li>
 * <li>&nbsp&nbsp&nbsp&nbsp&lt;/memo&gt;</li>
 * <li>&lt;/dinning&gt;</li>
 * </ul>
 * <br/>
 * 
 * The method {@link AbstractXMLParserHandler#parse(java.io.InputStream)} MUST be called before the method
 * {@link AbstractXMLParserHandler#getResult()}
 * 
 */
public abstract class AbstractXMLParserHandler<T> extends DefaultHandler implements IParser<T> {

    private static final String TAG = AbstractXMLParserHandler.class.getSimpleName();

    private StringBuilder content;                          // Currently parsed content.
    private Map<String, String> tagAttributes;              // Currently parsed attributes of the current xml element.
    protected T model;                                      // The result model.


    /**
     * Class constructor.
     * 
     * @param object
     *            The object that will be used.
     */
    public AbstractXMLParserHandler(T object) {
        super();
        // Filled in by the subclass callbacks and returned as is by getResult.
        model = object;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // content holds only the text since the most recent opening tag, so a parent closing after
        // children does not see its own leading text.
        endElement(localName, content.toString());
    }

    /**
     * When the XML element end, this method is called.
     * 
     * @param tagname
     *            The localName of the ending element. For example: note
     * @param content
     *            The data available on the ending tag. Data between the opening and closing tag.
     *            {@example Example: <tag> data between opening and closing tag </tag>}
     *            Note: From the example, the (data between opening and closing tag) include spaces before and after!
     */
    protected abstract void endElement(String tagname, String content);

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Buffer and map are reused across elements instead of reallocated; both are reset here
        // before the new element is reported.
        if (content == null) {
            content = new StringBuilder();
        } else {
            content.delete(0, content.length());
        }
        if (tagAttributes != null) {
            tagAttributes.clear();
        } else {
            tagAttributes = new HashMap<>();
        }
        int nbAttr = attributes.getLength();
        for (int i = 0; i < nbAttr; i++) {
            // A subclass must copy tagAttributes to keep values beyond startElement, since the
            // next element clears it.
            tagAttributes.put(attributes.getLocalName(i), attributes.getValue(i));
        }
        // Only the local name is passed, so same-named elements at different depths look identical
        // to the subclass.
        startElement(localName, tagAttributes);
    }

    /**
     * When the XML element start, this method is called.
     * 
     * @param tagname
     *            The localName of the starting tag. For example: id
     * @param tagAttributes
     *            The attributes of the starting tag.
     */
    protected abstract void startElement(String tagname, Map<String, String> tagAttributes);

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // The parser may split one element's text across several calls, so chunks are appended.
        content.append(ch, start, length);
    }

    /**
     * External entities are never loaded; they resolve to empty content.
     */
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }

    @Override
    public void parse(InputStream inputStream) {
        SAXParserFactory parserFactory = SAXParserFactory.newInstance();
        try {
            SAXParser parser = parserFactory.newSAXParser();
            parser.parse(inputStream, this);
        } catch (Exception ex) {
            // Any failure, including a runtime one thrown by a callback, is only logged; model
            // keeps what was filled in before it.
            Log.e(TAG, "Exception: ", ex);
        }
    }

    @Override
    public T getResult() {
        return model;
    }
}
