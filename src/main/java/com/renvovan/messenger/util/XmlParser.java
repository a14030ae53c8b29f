/*
 * Keeps one parsed DOM document, loaded from a stream or from a string, and reads tags, attributes
 * and text from it. Each load replaces the previous document. Every reader before the first load
 * throws NullPointerException on the null document. A missing node or attribute gives null rather
 * than an exception.
 */
package com.renvovan.messenger.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * DOM XML 파서. 문서를 읽어 두고 태그/속성/CDATA 값을 꺼낸다. 값이 없으면 null.
 */
public class XmlParser {

    private Document document;

    public void domLoad(InputStream in) throws Exception {
        document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
    }

    public void domParse(String xml) throws Exception {
        document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    public NodeList getNodeList(String tagName) {
        return document.getElementsByTagName(tagName);
    }

    // 첫번째 tagName 노드
    public Node getNode(String tagName) {
        // item(0) is null when no element has this tag, and that null flows on to readAttribute
        // and read, which return null for it.
        return getNodeList(tagName).item(0);
    }

    // 첫번째 tagName 노드의 속성값
    public String readAttribute(String tagName, String attrName) {
        return readAttribute(getNode(tagName), attrName);
    }

    public String readAttribute(Node node, String attrName) {
        // Checking hasAttribute first makes an absent attribute give null rather than the empty
        // string that getAttribute returns for it.
        if (!(node instanceof Element) || !((Element) node).hasAttribute(attrName)) return null;
        return ((Element) node).getAttribute(attrName);
    }

    // 노드의 텍스트(CDATA 포함)
    public String read(Node node) {
        // getTextContent joins the text of all descendants, CDATA sections included, into one
        // string.
        return node == null ? null : node.getTextContent();
    }

    // node 아래 첫번째 tagName 자식의 텍스트(CDATA 포함)
    public String readCDATA(Node node, String tagName) {
        if (!(node instanceof Element)) return null;
        // getElementsByTagName searches all descendants in document order, not only direct
        // children, so a deeper element with the same tag can match first.
        return read(((Element) node).getElementsByTagName(tagName).item(0));
    }
}
