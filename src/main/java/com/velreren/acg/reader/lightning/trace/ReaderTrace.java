/*
 * Forwards reader trace events (page index changes, menu visibility, chapter buttons, font size,
 * line spacing and background) from the single enum instance to one replaceable TraceListener
 * delegate. Every callback checks the delegate for null first, so events raised while none is set
 * are dropped.
 */
package com.velreren.acg.reader.lightning.trace;

public enum ReaderTrace implements TraceListener {
    INSTANCE;

    /**
     * Only one delegate is held, so setting another replaces the previous one rather than adding
     * to it.
     */
    private TraceListener delegate;


    public void setDelegate(TraceListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onPageIndexChanged(boolean fromOffline, boolean actively) {
        if (delegate != null) {
            delegate.onPageIndexChanged(fromOffline, actively);
        }
    }

    @Override
    public void onPageIndexChangedInChapter(boolean fromOffline, boolean actively) {
        if (delegate != null) {
            delegate.onPageIndexChangedInChapter(fromOffline, actively);
        }
    }

    @Override
    public void onPageIndexChangedBySeekBar() {
        if (delegate != null) {
            delegate.onPageIndexChangedBySeekBar();
        }
    }

    @Override
    public void onReadMenuStateChanged(boolean menuIsShowing) {
        if (delegate != null) {
            delegate.onReadMenuStateChanged(menuIsShowing);
        }
    }

    @Override
    public void onChapterChangedByClickButton(boolean isNext) {
        if (delegate != null) {
            delegate.onChapterChangedByClickButton(isNext);
        }
    }

    @Override
    public void onFontSizeChanged(boolean plus, int fontSizePrix) {
        if (delegate != null) {
            delegate.onFontSizeChanged(plus, fontSizePrix);
        }
    }

    @Override
    public void onLineSpaceChanged(float lineSpace) {
        if (delegate != null) {
            delegate.onLineSpaceChanged(lineSpace);
        }
    }

    @Override
    public void onBgChanged(int bgType) {
        if (delegate != null) {
            delegate.onBgChanged(bgType);
        }
    }

    /**
     * After this, every forwarded call does nothing until setDelegate is called again.
     */
    public void clear() {
        delegate = null;
    }
}
