/*
 * Forwards reader UI events (page turns, menu toggles, chapter buttons, font size, line space,
 * background) through one enum singleton to whatever delegate is set. Every method checks the
 * delegate first, so events raised before setDelegate or after clear are dropped without error.
 */
package com.iqiyi.lightning.trace;

/**
 * The single enum constant is the one shared entry point, and its delegate field is shared by all
 * callers.
 */
public enum ReaderTrace implements IReaderTraceDelegate {
    INSTANCE;

    private IReaderTraceDelegate delegate;

    public void setDelegate(IReaderTraceDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onPageIndexChanged(boolean isPrePage, boolean isClickedByBtn) {
        if (delegate != null) {
            delegate.onPageIndexChanged(isPrePage, isClickedByBtn);
        }
    }

    @Override
    public void onPageIndexChangedInChapter() {
        if (delegate != null) {
            delegate.onPageIndexChangedInChapter();
        }
    }

    @Override
    public void onPageIndexChangedBySeekBar() {
        if (delegate != null) {
            delegate.onPageIndexChangedBySeekBar();
        }
    }

    @Override
    public void onReadMenuStateChanged(boolean open) {
        if (delegate != null) {
            delegate.onReadMenuStateChanged(open);
        }
    }

    @Override
    public void onChapterChangedByClickButton(boolean next) {
        if (delegate != null) {
            delegate.onChapterChangedByClickButton(next);
        }
    }

    @Override
    public void onFontSizeChanged(boolean enlarge, int currentSp) {
        if (delegate != null) {
            delegate.onFontSizeChanged(enlarge, currentSp);
        }
    }

    @Override
    public void onLineSpaceChanged(float currentLineSpace) {
        if (delegate != null) {
            delegate.onLineSpaceChanged(currentLineSpace);
        }
    }

    @Override
    public void onBgChanged(int index) {
        if (delegate != null) {
            delegate.onBgChanged(index);
        }
    }

    /**
     * Releases the delegate; later events do nothing until setDelegate is called again.
     */
    public void clear() {
        delegate = null;
    }
}
