/*
 * Immutable event object carrying only the id of a comic.
 */
package com.iqiyi.acg.comic.cdetail;

/**
 * description : 【阅读器付费Event】
 */
public class ComicReaderPayEvent {
    public final String comicId;
    public ComicReaderPayEvent(String comicId) {
        this.comicId = comicId;
    }
}
