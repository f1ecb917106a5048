package com.iqiyi.acg.componentmodel.pay;

public abstract class ReaderPayChapter {
    public final String mBookId;
    public final String mVolumnId;
    public final String mChapterId;
    public final String mChapterOrder;
    public final String mChapterTitle;
    /** The wait-free state that the pay handler's wait-free click gave (0 or more). */
    public int waitFreeState;
    /**
     * Wait-free reading: whether the chapter has it, the uses left and the seconds until the next
     * free unlock (the pay view lowers the last two from the strategy); whether a wait-free use
     * unlocked it and for how many hours it may then be read.
     */
    public boolean waitFreeEnabled;
    public int waitFreeRemainCount;
    public long waitFreeUnlockRemainTime;
    public boolean waitFreeUnlocked;
    public int freeReadHours;
    /** Free for fun members only: the pay view's stay dialog then offers the free read. */
    public boolean funMemberOnly;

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

    /** The same chapter as the given one (null is none): see {@link #equals(ReaderPayChapter)}. */
    public boolean isSameChapter(ReaderPayChapter chapter) {
        return equals(chapter);
    }

    /** A chapter with a member benefit (any fun benefit but 0). */
    public boolean isMember() {
        return getFunBenefit() != 0;
    }

    /**
     * Whether the chapter can be bought: a members-first chapter (fun benefit 4) only opens with
     * the membership, so its pay view shows the guide alone.
     */
    public boolean needStrategy() {
        return getFunBenefit() != 4;
    }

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
