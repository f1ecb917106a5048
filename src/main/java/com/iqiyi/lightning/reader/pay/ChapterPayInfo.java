package com.iqiyi.lightning.reader.pay;

import com.iqiyi.lightning.model.Chapter;

/** The chapter that the reader's pay panel offers, with the book's member terms. */
public class ChapterPayInfo {
    public final String bookId;
    public final String chapterId;
    public final Chapter chapter;
    public final int memberRights;
    public final double memberDiscount;
    public final boolean generalAuth;

    public ChapterPayInfo(String bookId, Chapter chapter, int memberRights, double memberDiscount, boolean generalAuth) {
        this.bookId = bookId;
        this.chapter = chapter;
        this.chapterId = String.valueOf(chapter.chapterId);
        this.memberRights = memberRights;
        this.memberDiscount = memberDiscount;
        this.generalAuth = generalAuth;
    }

    public int getChapterIndex() {
        return chapter.chapterIndex;
    }
}
