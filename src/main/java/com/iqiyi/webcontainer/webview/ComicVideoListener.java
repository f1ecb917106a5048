package com.iqiyi.webcontainer.webview;

import android.content.Context;

/**
 * Makes the web cores of the panels. A host may set its own maker (a web view with extra
 * abilities); it may return null, and the panel then has no web core.
 */
public class ComicVideoListener {
    public interface WebCoreMaker {
        QYWebviewCore createWebCore(Context context);
    }

    private static final ComicVideoListener INSTANCE = new ComicVideoListener();
    private volatile WebCoreMaker mMaker;

    public static ComicVideoListener getInstance() {
        return INSTANCE;
    }

    public void setWebCoreMaker(WebCoreMaker maker) {
        mMaker = maker;
    }

    public QYWebviewCore createWebCore(Context context) {
        WebCoreMaker maker = mMaker;
        if (maker != null) {
            return maker.createWebCore(context);
        }
        return new QYWebviewCore(context);
    }
}
