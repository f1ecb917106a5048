/*
 * Base for the reader's toolbar pieces, holding the comic id, the context and the shared reader
 * context. showBar and hideBar both go through the one abstract hook onChangeVisibility.
 */
package com.iqiyi.acg.comic.creader.toolbar;

import android.content.Context;

import com.iqiyi.acg.comic.creader.CReaderContext;

abstract class AbsComicReaderToolBar {
    protected String mComicId;
    protected Context mContext;
    final CReaderContext mCReaderContext;

    public AbsComicReaderToolBar(String comicId, Context context, CReaderContext readerContext) {
        mComicId = comicId;
        mContext = context;
        mCReaderContext = readerContext;
    }

    void showBar() {
        onChangeVisibility(true);
    }

    void hideBar() {
        onChangeVisibility(false);
    }

    abstract void onChangeVisibility(boolean isShow);
}
