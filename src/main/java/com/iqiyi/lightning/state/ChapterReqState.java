/*
 * Pairs a chapter with an int request state from the ReqState constants, and prints both for
 * logging.
 */
package com.iqiyi.lightning.state;

import com.iqiyi.lightning.model.Chapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ChapterReqState {
    public int state;
    public Chapter chapter;

    public ChapterReqState(int state, Chapter chapter) {
        this.state = state;
        this.chapter = chapter;
    }

    @Override
    public String toString() {
        // Reads chapter.chapterIndex, so a state built with a null chapter throws when printed.
        return "state: " + state + "  chapter: " + chapter.chapterIndex;
    }

    /**
     * SOURCE retention drops the annotation after compiling, so only the int constants remain, in
     * bands: request and auto-buy, buy, download, then reader.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReqState {
        int REQ_START = 0;
        int AUTO_BUY_START = 1;
        int AUTO_BUY_SUCCEED = 2;
        int AUTO_BUY_FAILED = 3;

        int BUY_START = 10;
        int BUY_FAILED = 11;
        int BUY_SUCCEED = 12;

        int DOWNLOAD_START = 20;
        int DOWNLOAD_FAILED = 21;
        int DOWNLOAD_SUCCEED = 30;

        int READER_START_CHANGE_CHAPTER = 100;
    }

}
