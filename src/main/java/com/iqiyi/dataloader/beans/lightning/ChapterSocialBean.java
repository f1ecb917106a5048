package com.iqiyi.dataloader.beans.lightning;

/**
 * The likes of a light novel chapter, and whether the user likes it (isLike 1).
 */
public class ChapterSocialBean {
    public long id;
    public int isLike;
    public long likes;
}
