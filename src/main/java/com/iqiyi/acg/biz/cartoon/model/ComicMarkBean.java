/*
 * Holds a comic's like and dislike counts with a mark value; no logic.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class ComicMarkBean {

    /**
     * comicId
     */
    public long comicId;
    /**
     * dislike
     */
    public long dislike;
    /**
     * like
     */
    public long like;
    /**
     * mark
     */
    public int mark;
}
