/*
 * A SAX handler that keeps a stack of delegate handlers. currentHandler returns the top of the
 * stack, or the root itself when the stack is empty or the top is null. Character data goes to the
 * current handler and is dropped when the root is current. pushHandler and popHandler are left to
 * callers, and popping an empty stack throws EmptyStackException.
 */
package com.renberia.sdk.fetch.parser.xml;

import java.util.Stack;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HandlerStackRoot
  extends DefaultHandler
{
  private Stack<DefaultHandler> handlerStack = new Stack();
  
  public DefaultHandler currentHandler()
  {
    if (!this.handlerStack.isEmpty())
    {
      DefaultHandler handler = (DefaultHandler)this.handlerStack.peek();
      if (handler != null) {
        return handler;
      }
    }
    return this;
  }
  
  public DefaultHandler popHandler()
  {
    return (DefaultHandler)this.handlerStack.pop();
  }
  
  @Override
  public void characters(char[] buffer, int start, int length)
    throws SAXException
  {
    DefaultHandler handler = currentHandler();
    if (handler != this) {
      handler.characters(buffer, start, length);
    }
  }
  
  public void pushHandler(DefaultHandler handler)
  {
    this.handlerStack.push(handler);
  }
}
