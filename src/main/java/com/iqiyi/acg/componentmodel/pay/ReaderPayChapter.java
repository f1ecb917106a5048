package com.iqiyi.acg.componentmodel.pay;

public abstract class ReaderPayChapter {
    public final String mBookId;
    public final String mVolumnId;
    public final String mChapterId;
    public final String mChapterOrder;
    public final String mChapterTitle;
    /** The wait-free state that the pay handler's wait-free click gave (0 or more). */
    public int waitFreeState;

    public ReaderPayChapter(String bookId, String volumnId, String chapterId, String chapterOrder, String chapterTitle) {
        mBookId = bookId;
        mVolumnId = volumnId;
        mChapterId = chapterId;
        mChapterOrder = chapterOrder;
        mChapterTitle = chapterTitle;
    }

    /**
     * Joins book, volume and chapter ids with '_': "b1","v2","c3" gives "b1_v2_c3"; a null id
     * appears as "null".
     */
    public final String getUUID() {
        return mBookId + '_' + mVolumnId + '_' + mChapterId;
    }

    public abstract int getFunBenefit();

    /**
     * Overloads rather than overrides Object.equals, so collections and List methods won't call
     * it.
     */
    public abstract boolean equals(ReaderPayChapter chapter);

    public abstract boolean needPay();

    public abstract String getTitle();

    @Override
    public String toString() {
        return "ReaderPayChapter{" +
                "mBookId='" + mBookId + '\'' +
                ", mVolumnId='" + mVolumnId + '\'' +
                ", mChapterId='" + mChapterId + '\'' +
                ", mChapterOrder='" + mChapterOrder + '\'' +
                ", mChapterTitle='" + mChapterTitle + '\'' +
                ", needPay='" + needPay() + '\'' +
                '}';
    }
}
