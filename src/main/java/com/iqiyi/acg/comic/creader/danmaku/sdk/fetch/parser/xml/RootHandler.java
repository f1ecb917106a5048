/*
 * Keeps a stack of SAX handlers, one per nested XML level, with the top entry as the current
 * level. Callers push a handler when entering a level and pop it when leaving. Character data
 * reaching the root is forwarded to whichever handler is on top.
 */
package com.iqiyi.acg.comic.creader.danmaku.sdk.fetch.parser.xml;

import java.util.Stack;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML解析的根层
 */

public class RootHandler extends DefaultHandler {
    // 记录XML解析过程中逐层的handler，栈顶为当前层
    private Stack<DefaultHandler> imagePicker = new Stack<>();

    // 获取当前层的 handler
    public DefaultHandler getCurrentHandler() {
        // 栈顶的元素即为当前层的 handler
        if (!imagePicker.isEmpty()) {
            DefaultHandler d = imagePicker.peek();
            if (d != null) {
                return d;
            }
        }
        // With an empty stack or a null on top, the root itself is current, so characters() then
        // drops the text.
        return this;// 返回根层
    }

    // 将当前层的 handler 弹出
    public DefaultHandler popHandler() {
        // Popping an empty stack throws EmptyStackException.
        return imagePicker.pop();
    }

    @Override
    public void characters(char[] ch, int start, int end) throws SAXException {
        DefaultHandler handler = getCurrentHandler();
        if (handler != this) {
            handler.characters(ch, start, end);
        }
    }

    // 添加handler
    public void pushHandler(DefaultHandler handler) {
        imagePicker.push(handler);
    }

}
