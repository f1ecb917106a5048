package com.iqiyi.dataloader.comment;

/**
 * A comment list whose input can be turned on and off for one scene, for example while one of its
 * comments is being deleted.
 */
public interface IComicCommentList {
    void setInputEnabled(String key, boolean enable);
}
