/*
 * Acts as the first SAX handler and keeps a stack of sub-handlers. Text events are passed to
 * whichever handler is on top of the stack. Handlers call push and pop to change which one
 * receives events.
 */
package com.renberia.sdk.parser.xml;

import java.util.Stack;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RootHandler extends DefaultHandler {
    private Stack<DefaultHandler> subHandlers = new Stack<DefaultHandler>();

    public RootHandler() {
    }

    public void characters(char ch[], int start, int length) throws SAXException {
        DefaultHandler currentHandler = getCurrentHandler();
        if (currentHandler != this) {
            currentHandler.characters(ch, start, length);
        }
    }

    public DefaultHandler getCurrentHandler() {
        if (!subHandlers.isEmpty()) {
            // A null entry on top counts as no sub-handler, so events go back to the root.
            DefaultHandler handler = subHandlers.peek();
            if (handler != null) {
                return handler;
            }
        }
        return this;
    }

    public void push(DefaultHandler h) {
        subHandlers.push(h);
    }

    /**
     * Throws EmptyStackException when nothing has been pushed, as java.util.Stack does.
     */
    public DefaultHandler pop() {
        return subHandlers.pop();
    }
}
