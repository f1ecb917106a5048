/*
 * Base class for handlers that gather the text of an element. Each SAX event first asks the root
 * for its current handler, and if another handler is on top the event is forwarded there. If this
 * handler is on top, a start event clears the buffer and calls the pushSubHandler hook, which does
 * nothing by default. Character events append to the buffer, and an end event passes the gathered
 * text to processElement and then starts a new buffer. Subclasses implement processElement and may
 * override pushSubHandler to push nested handlers onto the root.
 */
package com.renberia.sdk.fetch.parser.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class LeafNodeHandler<P extends DefaultHandler> extends DefaultHandler {

    private HandlerStackRoot mRoot;

    private P mParent;

    /**
     * Text for one element can arrive across several characters calls, so it is appended here
     * rather than replaced.
     */
    private StringBuffer mCurrentText = new StringBuffer();

    public LeafNodeHandler(HandlerStackRoot root, P parent) {
        super();
        this.mRoot = root;
        this.mParent = parent;
    }

    @Override
    public void characters(char buffer[], int start, int length) throws SAXException {
        DefaultHandler currentHandler = mRoot.currentHandler();
        if (currentHandler != this) {
            currentHandler.characters(buffer, start, length);
        } else {
            this.mCurrentText.append(String.copyValueOf(buffer, start, length));
        }
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        DefaultHandler currentHandler = mRoot.currentHandler();
        if (currentHandler != this) {
            currentHandler.endElement(uri, localName, name);
        } else {
            processElement(localName, mCurrentText);
            mCurrentText = new StringBuffer();
        }
    }

    protected abstract void processElement(String localName, StringBuffer buffer);

    protected P getParent() {
        return mParent;
    }

    protected HandlerStackRoot getRoot() {
        return mRoot;
    }

    public void pushSubHandler(String localName) {
    }

    @Override
    public void startElement(String uri, String localName, String name,
            Attributes attributes) throws SAXException {
        DefaultHandler currentHandler = mRoot.currentHandler();
        if (currentHandler != this) {
            currentHandler.startElement(uri, localName, name, attributes);
        } else {
            mCurrentText.setLength(0);
            pushSubHandler(localName);
        }
    }
}
