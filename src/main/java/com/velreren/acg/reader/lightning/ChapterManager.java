package com.velreren.acg.reader.lightning;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapters of the book open in the reader and the one being read, as the main menu shows the
 * current chapter's name and the offline page counts the chapters. One per process.
 */
public class ChapterManager {

    private static final ChapterManager INSTANCE = new ChapterManager();

    private final List<Chapter> chapters = new ArrayList<>();
    private Chapter currentChapter;

    public static ChapterManager getInstance() {
        return INSTANCE;
    }

    /** The chapter being read; null before the reader has opened one. */
    public Chapter getCurrentChapter() {
        return currentChapter;
    }

    public int getSize() {
        return chapters.size();
    }
}
