/*
 * Basic chapter form that toChapter turns into a Chapter. Only the six shared fields are copied,
 * so chapterIndex, pubStatus, canRead and the volume fields keep their defaults.
 */
package com.iqiyi.lightning.model;

public class ChapterBean {
    public long chapterId;
    public String chapterName;
    public boolean payed;
    public boolean free;
    public int chapterOrder;
    public String distributeUrl;

    public Chapter toChapter(){
        Chapter chapter = new Chapter();
        chapter.chapterId = this.chapterId;
        chapter.chapterName = this.chapterName;
        chapter.chapterOrder = this.chapterOrder;
        chapter.distributeUrl = this.distributeUrl;
        chapter.free = this.free;
        chapter.payed = this.payed;
        return chapter;
    }
}
