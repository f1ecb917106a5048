package com.iqiyi.acg.componentmodel.pay;

/**
 * The outcome of buying a chapter: which chapter, and whether it was bought.
 */
public class ReaderPayResult<T extends ReaderPayChapter> {
    public final T mChapter;
    public boolean mSuccess;

    public ReaderPayResult(T chapter, boolean success) {
        mChapter = chapter;
        mSuccess = success;
    }

    public T getChapter() {
        return mChapter;
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}
