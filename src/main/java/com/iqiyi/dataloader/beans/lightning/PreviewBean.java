package com.iqiyi.dataloader.beans.lightning;

/**
 * What a light novel's preview page shows: the book, the chapter to read first and the book's last
 * chapter. serializeStatus 1 is a finished book.
 */
public class PreviewBean {
    public Book book;
    public CurrentChapter currentChapter;
    public LastChapter lastChapter;

    public static class Book {
        public String title;
        public String author;
        public String cover;
        public String description;
        public int serializeStatus;
        public Tag[] tag;
        public String license;
    }

    public static class Tag {
        public String name;
    }

    /**
     * last marks the book's last chapter; requirePay a chapter the user must buy to read.
     */
    public static class CurrentChapter {
        public long chapterId;
        public long volumeId;
        public int chapterOrder;
        public String chapterTitle;
        public String content;
        public String distributeUrl;
        public boolean requirePay;
        public boolean last;
    }

    public static class LastChapter {
        public int lastChapterOrder;
    }
}
