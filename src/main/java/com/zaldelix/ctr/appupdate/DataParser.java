/*
 * Parses the update-check XML from a stream and returns three attributes of its root element in a
 * ContentValues, or null when anything fails. readInfo always closes the stream it is given,
 * whether parsing succeeds or not. getBuilder creates the DocumentBuilder on first use and keeps
 * it in a field, so later calls on the same instance reuse it along with its error handler. Each
 * call replaces the stored document.
 */
package com.zaldelix.ctr.appupdate;

import android.content.ContentValues;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class DataParser implements IUpdating {

    private Document document;
    private DocumentBuilder builder;

    /**
     * Reads the url, error and version attributes straight off the root element, so nested
     * elements are ignored. Under DOM rules an absent attribute yields an empty string, not null.
     * For example, a root that has url and version but no error gives error as "".
     */
    public ContentValues readInfo(InputStream is) {
        ContentValues res = null;
        try {
            builder = getBuilder();
            document = builder.parse(is);
            Element root = document.getDocumentElement();
            res = new ContentValues();
            res.put(TAG_URL, root.getAttribute(TAG_URL));
            res.put(TAG_ERROR, root.getAttribute(TAG_ERROR));
            res.put(TAG_VER, root.getAttribute(TAG_VER));
        } catch (Exception ex) {
            HackedLog.e("UpdateVersion DataParser.ReadInfo #1", ex.getMessage(), ex);
            // Any parse or I/O failure, including a null builder, throws away the partly filled
            // values, so callers see only null.
            res = null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ex) {
                HackedLog.e("UpdateVersion DataParser.ReadInfo #2", ex.getMessage(), ex);
            }
        }
        return res;
    }

    private DocumentBuilder getBuilder() {
        if (builder == null) {
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            // Refuse DTDs so downloaded XML cannot pull in external entities
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ex) {
                // This is the fallback when the parser rejects the feature: entity references are
                // still kept out of the tree and are not expanded.
                factory.setExpandEntityReferences(false);
            }
            try {
                builder = factory.newDocumentBuilder();
                // The handler only reports warnings and errors and throws nothing itself, so
                // whether parsing goes on after an error is left to the parser.
                builder.setErrorHandler(new ErrorHandler() {

                    @Override
                    public void warning(SAXParseException exception)
                            throws SAXException {
                        Log.e("UpdateVersion Exception", "----- SAX Warning -----",
                                exception);
                    }

                    @Override
                    public void error(SAXParseException exception)
                            throws SAXException {
                        HackedLog.e("UpdateVersion Exception", "----- SAX Error -----",
                                exception);
                    }

                    @Override
                    public void fatalError(SAXParseException exception)
                            throws SAXException {
                        HackedLog.e("UpdateVersion Exception", "----- SAX Fatal error -----",
                                exception);
                    }
                });
            } catch (ParserConfigurationException ex) {
                HackedLog.e("UpdateVersion Exception", "GetBuilder> ", ex);
            }
        }
        return builder;
    }

    /**
     * Returns the value of the node's first child, which is its text when that child is a text
     * node. If the node has no children, item(0) is null, the call throws, and null is returned.
     */
    private String getNodeText(Node node) {
        String res = null;
        try {
            HackedLog.i("%% UpdateVersion %%", "getNodeText> " + node.getNodeName());
            res = node.getChildNodes().item(0).getNodeValue();
        } catch (Exception ex) {
            HackedLog.e("UpdateVersion Exception", "DataParser.getNodeText> There is no node text.");
        }
        return res;
    }

}
