package com.iqiyi.acg.comic.creader.danmaku.sdk.fetch.parser.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 叶子节点
 */
public abstract class LeafNodeHandler<P extends DefaultHandler> extends DefaultHandler {
    //根节点
    private RootHandler mRoot;
    //父节点，泛型
    private P mParent;
    //当前文本
    private StringBuffer mCurrentText = new StringBuffer();

    /**
     * @param root 根节点
     * @param parent 父节点
     */
    public LeafNodeHandler(RootHandler root, P parent) {
        mRoot = root;
        mParent = parent;

    }

    /**
     * Text is passed to the handler on top of the root's stack. Only when this handler is on top
     * does it keep the text, appending each chunk delivered for an element.
     */
    @Override
    public void characters(char[] ch, int start, int end) throws SAXException {
        DefaultHandler handler = mRoot.getCurrentHandler();
        // 当前handler不是本身 交给当前handler处理
        // 否则本身处理
        if (handler != this) {
            handler.characters(ch, start, end);
        } else {
            mCurrentText.append(ch, start, end);
        }

    }

    /**
     * When this handler is on top, its element has closed. processElement receives the shared
     * buffer itself, not a copy of it.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        DefaultHandler handler = mRoot.getCurrentHandler();
        // 当前handler不是本身 交给当前handler处理
        // 否则本身处理
        if (handler != this) {
            handler.endElement(uri, localName, qName);
        } else {

            // 处理当前元素
            processElement(localName, mCurrentText);
        }

    }

    protected abstract void processElement(String localName, StringBuffer text);

    protected P getParent() {
        return mParent;
    }

    protected RootHandler getRoot() {
        return mRoot;
    }

    /**
     * A start tag that reaches this handler while it is on top goes to pushSubHandler, which does
     * nothing unless overridden.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        DefaultHandler handler = mRoot.getCurrentHandler();
        // 当前handler不是本身 交给当前handler处理
        // 否则本身处理
        if (handler != this) {
            handler.startElement(uri, localName, qName, attributes);
        } else {
            // 处理子元素
            mCurrentText.setLength(0);
            pushSubHandler(localName);
        }
    }

    public void pushSubHandler(String localName) {

    }
}
