/*
 * One XML document of the plug-in: a WAP provisioning request from the framework, or the reply
 * made from it. Errors are added as characteristic-error elements (type, desc) holding
 * parm-error elements (name, value, desc), so a reply reads back like any request.
 */
package com.zalvidor.emdk.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class XmlMessage {
    public static final String UNSUPPORTED_PARAM_ERROR = "Unsupported param";
    public static final String PARAM_VALUE_ERROR = "Invalid param value";
    public static final String WRONG_VALUE_ERROR = "Wrong param value";
    public static final String ERROR_KIND = "Error";
    public static final String UNKNOWN_KIND = "Unknown characteristic";
    public static final String NULL_KIND = "Null param value";

    final Document document;

    public XmlMessage(String xml) {
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            throw new IllegalArgumentException("Not an XML document: " + xml, e);
        }
    }

    /**
     * The document as text, with an XML declaration in front when declaration is true.
     */
    public String toXml(boolean declaration) {
        return toXml(document, declaration);
    }

    /** A node of a document, or the whole document, as text. */
    static String toXml(Node node, boolean declaration) {
        try {
            StringWriter out = new StringWriter();
            javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, declaration ? "no" : "yes");
            transformer.transform(new DOMSource(node), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return toXml(false);
    }
}
