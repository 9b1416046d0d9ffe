/*
 * Reads and writes XmlMessage documents: the parms, queries and sub-characteristics of a named
 * characteristic (types compared ignoring case, the document's root included), and the replies
 * made from a request. Every method that changes a document works on a copy.
 */
package com.zalvidor.emdk.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.List;

public class XmlMessageHelper {
    private static final String CHARACTERISTIC = "characteristic";
    private static final String ERROR = "characteristic-error";

    /** The types of the characteristics directly under the root. */
    public static String[] parseCharacteristics(XmlMessage doc) {
        return attributes(children(doc.document.getDocumentElement(), CHARACTERISTIC), "type");
    }

    /** The version attribute of the named characteristic, or null when it has none. */
    public static String getVersion(XmlMessage doc, String name) {
        Element characteristic = find(doc, CHARACTERISTIC, name);
        return characteristic == null || !characteristic.hasAttribute("version") ? null : characteristic.getAttribute("version");
    }

    /** The names of the parms directly in the named characteristic. */
    public static String[] getKeys(XmlMessage doc, String name) {
        return attributes(children(find(doc, CHARACTERISTIC, name), "parm"), "name");
    }

    /** The value of one parm directly in the named characteristic, or null when there is none. */
    public static String getValue(XmlMessage doc, String name, String parm) {
        return value(children(find(doc, CHARACTERISTIC, name), "parm"), parm);
    }

    /** The names of the parm-queries directly in the named characteristic; empty when none. */
    public static String[] getValues(XmlMessage doc, String name) {
        return attributes(children(find(doc, CHARACTERISTIC, name), "parm-query"), "name");
    }

    /** The types of the characteristics directly inside the named one, in document order. */
    public static String[] getSubKeys(XmlMessage doc, String name) {
        return attributes(children(find(doc, CHARACTERISTIC, name), CHARACTERISTIC), "type");
    }

    /** The XML text of the characteristics directly inside the named one, in document order. */
    public static String[] getSubValues(XmlMessage doc, String name) {
        List<Element> subs = children(find(doc, CHARACTERISTIC, name), CHARACTERISTIC);
        String[] texts = new String[subs.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = XmlMessage.toXml(subs.get(i), false);
        }
        return texts;
    }

    /** The value of the first parm of that name anywhere in the document, or null. */
    public static String getFileName(XmlMessage doc, String parm) {
        return value(elements(doc, "parm"), parm);
    }

    private static String value(List<Element> parms, String parm) {
        for (Element element : parms) {
            if (element.getAttribute("name").equals(parm))
                return element.getAttribute("value");
        }
        return null;
    }

    /** The document with each parm-query named in names that has an answer turned into its parm. */
    public static String buildResult(XmlMessage doc, String[] names, String[] answers) {
        XmlMessage result = copy(doc);
        for (Element query : elements(result, "parm-query")) {
            for (int i = 0; i < names.length; i++) {
                if (answers[i] != null && query.getAttribute("name").equals(names[i])) {
                    Element parm = result.document.createElement("parm");
                    parm.setAttribute("name", names[i]);
                    parm.setAttribute("value", answers[i]);
                    query.getParentNode().replaceChild(parm, query);
                    break;
                }
            }
        }
        return result.toString();
    }

    /** The document with the parm added to the named characteristic. */
    public static XmlMessage createParam(XmlMessage doc, String name, String parm, String value) {
        XmlMessage result = copy(doc);
        Element element = result.document.createElement("parm");
        element.setAttribute("name", parm);
        element.setAttribute("value", value);
        find(result, CHARACTERISTIC, name).appendChild(element);
        return result;
    }

    /**
     * The document with the version set on the named characteristic, or on its error element
     * when the document does not hold it.
     */
    public static XmlMessage addVersion(XmlMessage doc, String name, String version) {
        XmlMessage result = copy(doc);
        Element element = find(result, CHARACTERISTIC, name);
        (element != null ? element : errorElement(result, name)).setAttribute("version", version);
        return result;
    }

    /** The document (a new one when doc is null) with an error of that kind on the characteristic. */
    public static XmlMessage createError(XmlMessage doc, String name, String kind) {
        XmlMessage result = doc == null ? new XmlMessage("<wap-provisioningdoc/>") : copy(doc);
        errorElement(result, name).setAttribute("desc", kind);
        return result;
    }

    /** createError with one parm error for each name, value and reason at the same index. */
    public static XmlMessage createError(XmlMessage doc, String name, String kind,
                                         String[] params, String[] values, String[] reasons) {
        XmlMessage result = createError(doc, name, kind);
        for (int i = 0; i < params.length; i++) {
            addParamError(result, name, params[i], values[i], reasons[i]);
        }
        return result;
    }

    /** The document with a parm error added under the characteristic's error, as text. */
    public static String createParamError(XmlMessage doc, String name, String param, String value, String reason) {
        XmlMessage result = copy(doc);
        addParamError(result, name, param, value, reason);
        return result.toXml(false);
    }

    private static void addParamError(XmlMessage doc, String name, String param, String value, String reason) {
        Element error = doc.document.createElement("parm-error");
        error.setAttribute("name", param);
        error.setAttribute("value", value == null ? "" : value);
        error.setAttribute("desc", reason == null ? "" : reason);
        errorElement(doc, name).appendChild(error);
    }

    private static Element errorElement(XmlMessage doc, String name) {
        Element error = find(doc, ERROR, name);
        if (error == null) {
            error = doc.document.createElement(ERROR);
            error.setAttribute("type", name);
            doc.document.getDocumentElement().appendChild(error);
        }
        return error;
    }

    private static XmlMessage copy(XmlMessage doc) {
        return new XmlMessage(doc.toString());
    }

    /** The first element with that tag and that type, ignoring case, in document order. */
    private static Element find(XmlMessage doc, String tag, String type) {
        for (Element element : elements(doc, tag)) {
            if (element.getAttribute("type").equalsIgnoreCase(type))
                return element;
        }
        return null;
    }

    private static List<Element> elements(XmlMessage doc, String tag) {
        List<Element> list = new ArrayList<Element>();
        org.w3c.dom.NodeList nodes = doc.document.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<Element>();
        if (parent != null) {
            for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element && node.getNodeName().equals(tag))
                    list.add((Element) node);
            }
        }
        return list;
    }

    private static String[] attributes(List<Element> elements, String attribute) {
        String[] values = new String[elements.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = elements.get(i).getAttribute(attribute);
        }
        return values;
    }
}
