/*
 * Base class for SAX handlers that collect the text of leaf elements while a shared RootHandler
 * keeps a stack of active handlers. Every startElement, characters and endElement event is first
 * checked against the root's current handler. If another handler is on top, the event is forwarded
 * to it. Otherwise this handler clears its buffer on start, appends text, and on end passes the
 * collected text to processElement. Subclasses can push child handlers onto the root from
 * pushSubHandler.
 */
package com.renberia.sdk.parser.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class LeafNodeHandler<P extends DefaultHandler> extends DefaultHandler {
    private RootHandler mRoot;
    private P mParent;
    private StringBuffer mCurrentText = new StringBuffer();

    public LeafNodeHandler(RootHandler root, P parent) {
        mRoot = root;
        mParent = parent;
    }

    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        DefaultHandler currentHandler = mRoot.getCurrentHandler();
        if (currentHandler != this) {
            currentHandler.startElement(uri, localName, name, attributes);
        } else {
            // Clearing here drops any text that came before this element, for example whitespace
            // between siblings.
            mCurrentText.setLength(0);
            pushSubHandler(localName);
        }
    }

    /**
     * Empty hook, called with each element's local name when this handler is on top. Subclasses
     * override it to push a child handler onto the root.
     */
    public void pushSubHandler(String localName) {
    }

    /**
     * Each call appends to the buffer, so processElement sees all chunks delivered before
     * endElement.
     */
    public void characters(char ch[], int start, int length) throws SAXException {
        DefaultHandler currentHandler = mRoot.getCurrentHandler();
        if (currentHandler != this) {
            currentHandler.characters(ch, start, length);
        } else {
            mCurrentText.append(ch, start, length);
        }
    }

    public void endElement(String uri, String localName, String name) throws SAXException {
        DefaultHandler currentHandler = mRoot.getCurrentHandler();
        if (currentHandler != this) {
            currentHandler.endElement(uri, localName, name);
        } else {
            // The buffer passed is handed over to processElement, and a fresh one collects the
            // next element's text.
            processElement(localName, mCurrentText);
            mCurrentText = new StringBuffer();
        }
    }

    protected abstract void processElement(String localName, StringBuffer text);

    protected RootHandler getRoot() {
        return mRoot;
    }

    protected P getParent() {
        return mParent;
    }
}
