package com.telritec.mobile.utils.parser.handler;

import com.telritec.mobile.utils.helper.ExceptionHelper;
import com.telritec.mobile.utils.interfaces.IParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This abstract SAX parser handler will store the path for each tag (element) of the XML parsed.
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
 * The method {@link AbstractPathParserHandler#parse(java.io.InputStream)} MUST be called before the method
 * {@link AbstractPathParserHandler#getResult()}
 * 
 */
public abstract class AbstractPathParserHandler<T> extends DefaultHandler implements IParser<T> {

    private static final String TAG = AbstractPathParserHandler.class.getSimpleName();

    private final StringBuilder tagPath;                    // Used to store the path of the current xml element.
    private StringBuilder content;                          // Currently parsed content.
    private Map<String, String> tagAttributes;              // Currently parsed attributes of the current xml element.
    protected T model;                                      // The result model.


    /**
     * Class constructor.
     *
     * @param clazz The class of T defined so that a new instance of T can be instantiated.
     */
    public AbstractPathParserHandler(Class<T> clazz) {
        super();
        tagPath = new StringBuilder();
        try {
            // Needs an accessible no-argument constructor; if instantiation fails, model stays
            // null and getResult returns null.
            model = clazz.newInstance();
        } catch (InstantiationException e) {
            ExceptionHelper.handleException(TAG, e);
        } catch (IllegalAccessException e) {
            ExceptionHelper.handleException(TAG, e);
        }
    }

    /**
     * Class constructor.
     *
     * @param object The object that will be used.
     */
    public AbstractPathParserHandler(T object) {
        super();
        tagPath = new StringBuilder();
        model = object;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Called before the path is trimmed, so the subclass sees the full path of the closing
        // element.
        endElement(tagPath.toString(), content.toString());
        // Removes "/" plus the local name, e.g. "/dinning/memo/id" drops 3 characters to leave
        // "/dinning/memo"; this relies on start and end events being balanced.
        tagPath.delete(tagPath.length() - localName.length() - 1, tagPath.length());
    }

    /**
     * When the XML element end, this method is called.
     *
     * @param tagPath The path and localName of the ending element. For example: /todoList/todo/note (where note is the localName)
     * @param content The data available on the ending tag. Data between the opening and closing tag.
     *            {@example Example: <tag> data between opening and closing tag </tag>}
     *            Note: From the example, the (data between opening and closing tag) include spaces before and after!
     */
    protected abstract void endElement(String tagPath, String content);

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Content restarts at every opening tag, so a parent closing after children sees only the
        // text since its last child opened, not its own leading text.
        if (content == null) {
            content = new StringBuilder();
        } else {
            content.delete(0, content.length());
        }
        tagPath.append("/").append(localName);
        // One map is reused and cleared for every element; a subclass must copy it to keep
        // attributes past startElement.
        if (tagAttributes != null) {
            tagAttributes.clear();
        } else {
            tagAttributes = new HashMap<>();
        }
        int nbAttr = attributes.getLength();
        for (int i = 0; i < nbAttr; i++) {
            // Keyed by local name; a later attribute with the same local name replaces an earlier
            // one.
            tagAttributes.put(attributes.getLocalName(i), attributes.getValue(i));
        }
        startElement(tagPath.toString(), tagAttributes);
    }

    /**
     * When the XML element start, this method is called.
     *
     * @param tagPath       The path and localName of the starting tag. For example: /todoList/todo/id (where id is the localName)
     * @param tagAttributes The attributes of the starting tag.
     */
    protected abstract void startElement(String tagPath, Map<String, String> tagAttributes);

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // The parser may deliver one element's text in several chunks, so chunks are appended, not
        // assigned.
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
        // Namespace-aware, so startElement receives the local names the paths are built from.
        parserFactory.setNamespaceAware(true);
        try {
            SAXParser parser = parserFactory.newSAXParser();
            // Parse errors are logged, not thrown; model keeps whatever the callbacks had filled
            // in before the failure.
            parser.parse(inputStream, this);
        } catch (ParserConfigurationException e) {
            ExceptionHelper.handleException(TAG, e);
        } catch (SAXException e) {
            ExceptionHelper.handleException(TAG, e);
        } catch (IOException e) {
            ExceptionHelper.handleException(TAG, e);
        }
    }

    @Override
    public T getResult() {
        return model;
    }
}
