/*
 * XML helpers for responses. Both look up the first descendant element with a given tag under a
 * base element; one reads an attribute and the other the element's first child node. isParseError
 * is set when parsing fails.
 */
package com.dranebex.boxpostman.web.core;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class  BaseResponse{

    protected boolean isParseError;

    protected String getAttributeValue(String key, String attributeName, Element baseElement) {

        String ret = null;

        NodeList nodeList = baseElement.getElementsByTagName(key);

        if (nodeList != null && nodeList.getLength() > 0) {
            Element element = (Element) nodeList.item(0);
            if (element != null) {
                // DOM getAttribute gives an empty string, not null, for a missing attribute; null
                // comes back only when no element has the tag. baseElement must not be null here.
                ret = element.getAttribute(attributeName);
            }
        }

        return ret;
    }

    protected String getTagValue(String key, Element baseElement) {
        String tagContent = null;

        if (baseElement != null) {

            NodeList nodeList = baseElement.getElementsByTagName(key);

            if (nodeList != null) {

                Node item = baseElement.getElementsByTagName(key).item(0);

                if (item != null) {
                    Node firstChild = baseElement.getElementsByTagName(key).item(0).getChildNodes().item(0);

                    if (firstChild != null) {
                        // For a text child this is the text; if the first child is an element, the
                        // DOM gives null.
                        tagContent = firstChild.getNodeValue();
                    }

                }
            }
        }

        return tagContent;
    }

    public boolean isParseError() {
        return isParseError;
    }

}
