package com.iqiyi.acg.componentmodel.pay;

/**
 * The activity (promotion) shown on a chapter's pay page: its text and the page it links to. No
 * tip is shown while either is empty.
 */
public class ReaderPayActivityTip<T extends ReaderPayChapter> {
    public final T mChapter;
    public String text;
    public String url;

    public ReaderPayActivityTip(T chapter) {
        mChapter = chapter;
    }

    public T getChapter() {
        return mChapter;
    }
}
